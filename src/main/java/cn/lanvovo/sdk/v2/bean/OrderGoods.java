package cn.lanvovo.sdk.v2.bean;

import java.util.List;

/**
 * One shipping group of an order: the goods one sender ships, with its freight and total. Money is
 * in hundredths of the currency unit.
 */
public class OrderGoods {
    public String groupName;
    /**
     * The freight, in hundredths like every amount here.
     */
    public int fareMoney;
    /**
     * This is boxed, unlike fareMoney, so it can be null when no total was set.
     */
    public Integer totalPrice;
    public int goodsNum;
    /** The buyer's message to this sender. */
    public String remarkContent;
    public List<Goods> goods;

    /**
     * One article of the group: its title, unit price and how many are ordered.
     */
    public static class Goods {
        public String title;
        public int price;
        public int number;
    }
}
