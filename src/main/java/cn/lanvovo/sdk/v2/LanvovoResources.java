package cn.lanvovo.sdk.v2;

/**
 * 资源ID常量
 */
public final class LanvovoResources
{
	/**
	 * Drawable IDs are fixed integers, not references to a generated R class, so each value must
	 * equal the ID the build assigns to the drawable of the same name. If resources are added or
	 * removed, those IDs can shift, and any value that is not updated will load a different image
	 * or fail the lookup.
	 */
	public static final class Drawable2
	{

		/**
		 * Every constant here shares the 0x7f02 high half, the type part of an Android resource
		 * ID. A new drawable entry must use that prefix and must not reuse an existing low half.
		 */
		public final static int close = 0x7f020064;// 关闭
		public final static int side = 0x7f0201b9;// 阴影
		/**
		 * 返回
		 */
		public final static int lanvovo_back = 0x7f020237;
		public final static int lanvovo_blend_dialog_frame = 0x7f020238;
		public final static int lanvovo_blend_holo_progressbar_circle = 0x7f020239;
		public final static int lanvovo_blend_spinner_76_inner_holo = 0x7f02023a;
		public final static int lanvovo_blend_spinner_76_outer_holo = 0x7f02023b;
		/**
		 * 单纯背景
		 */
		public final static int lanvovo_blend_view_bg_default = 0x7f02023c;
		/**
		 * 确定
		 */
		public final static int lanvovo_but_queding = 0x7f02023f;
		/**
		 * 确定付款
		 */
		public final static int lanvovo_button_order_pay = 0x7f020240;
		public static final int lanvovo_img_weixing = 0x7f020245;
		/**
		 * ios 按
		 */
		public final static int lanvovo_ios7_btn = 0x7f020246;
		/**
		 * ios 关
		 */
		public final static int lanvovo_ios7_switch_off = 0x7f020247;
		/**
		 * ios开
		 */
		public final static int lanvovo_ios7_switch_on = 0x7f020248;
		/**
		 * 开关关
		 */
		public final static int lanvovo_item_off = 0x7f020249;
		/**
		 * 开关开
		 */
		public final static int lanvovo_item_on = 0x7f02024a;
		/**
		 * 加号
		 */
		public final static int lanvovo_jia = 0x7f02024b;
		/**
		 * 减号
		 */
		public final static int lanvovo_jian = 0x7f02024c;
		/**
		 * 加减号
		 */
		public final static int lanvovo_jian_jia = 0x7f02024d;
		/**
		 * 选择地址时的坐标
		 */
		public final static int lanvovo_order_adress_coordinate = 0x7f02024e;
		/**
		 * 订单列表横线
		 */
		public final static int lanvovo_order_line = 0x7f02024f;
		/**
		 * 订单右的箭头
		 */
		public final static int lanvovo_order_right = 0x7f020252;// right
		public final static int lanvovo_xia = 0x7f02025a;
		public final static int lanvovo_youbia = 0x7f02025b;
		/**
		 * 地址坐标
		 */
		public final static int lanvovo_zuobiao = 0x7f02025c;

		/**
		 * This sits apart from the other pay button but is numbered between
		 * lanvovo_button_order_pay and lanvovo_img_alipay. The ID order follows the resource names,
		 * not the order of declaration in this class.
		 */
		public static final int lanvovo_button_order_pay_gray = 0x7f020241;

		public static final int lanvovo_order_nopay = 0x7f020250;// nopay
		public static final int lanvovo_order_pay = 0x7f020251;// pay

		/**
		 * The alipay image and the wechatmenu entries are separate drawable IDs. The same image
		 * may also be referenced through img_lanvovo_alipay in Id, which is a view ID and a
		 * different kind of value.
		 */
		public final static int lanvovo_img_alipay = 0x7f020244;// 支付宝
		public final static int lanvovo_wechatmenu_ic_arrow_up_black = 0x7f020257;// 微网站菜单
		public final static int lanvovo_wechatmenu_ep_tab_his_normal = 0x7f020255;// 微网站菜单
		public final static int lanvovo_wechatmenu_h_broker_card_bg = 0x7f020256;//  微网站菜单
		public final static int lanvovo_wechatmenu_item_bg_noborder = 0x7f020258;//  微网站菜单

		public final static int lanvovo_qq = 0x7f020253;// qq
		public final static int lanvovo_sina = 0x7f020254;// 新浪
		public final static int lanvovo_friend = 0x7f020242;// 朋友圈
		public final static int lanvovo_weixin = 0x7f020259;// 微信
		/**
		 * 返回箭头
		 */
		public final static int lanvovo_head_back = 0x7f020243;
		/**
		 * The white plus and minus icons use two adjacent IDs. Keep them in step with grayjia and
		 * grayjian whenever the counter icons change.
		 */
		public final static int whitejia = 0x7f02025f;// 加
		public final static int whitejian = 0x7f020260;// 减
		/**
		 * The on and off list shapes are consecutive IDs, with off one below on. Swapping them
		 * would invert how the list state is shown.
		 */
		public final static int lanvovo_btn_shape_on = 0x7f02023e;// 列表on
		public final static int lanvovo_btn_shape_off = 0x7f02023d;// 列表off
		public final static int grayjia = 0x7f020132;// 灰色加号
		public final static int grayjian = 0x7f020133;// 灰色减号
	}

	/**
	 * Layout IDs share the 0x7f04 prefix. Each value is passed where a layout resource is
	 * expected, so a stale value inflates the wrong screen or fails at runtime.
	 */
	public static final class Layout2
	{
		/**
		 * The head layout is numbered after the address and coupon layouts, again following name
		 * order rather than the order of this list.
		 */
		public final static int lanvovo_ac_head = 0x7f040100;// 头部
		
		public final static int lanvovo_ac_addressedit = 0x7f0400fd;// 添加编辑地址
		public final static int lanvovo_ac_addresslist = 0x7f0400fe;// 地址列表
		public final static int lanvovo_ac_coupons_dialog = 0x7f0400ff;// 优惠券
		public final static int lanvovo_ac_mall = 0x7f040101;// 首页商城
		public final static int lanvovo_ac_order_confirm = 0x7f040102;// 订单确认
		public final static int lanvovo_ac_share_dialog = 0x7f040103;// 分享
		public final static int lanvovo_blend_dialog_list_item = 0x7f040104;// item
		public final static int lanvovo_blend_dialog_preview_layout = 0x7f040105;
		
		public final static int lanvovo_custommenu_gridview_item = 0x7f040106;//自定义菜单-菜单布局
		
		
		public final static int lanvovo_item_dizi = 0x7f040107;// 地址item
		public final static int lanvovo_item_order_confirm = 0x7f040108;// 单个item
		public final static int lanvovo_subitem_order_confirm = 0x7f040109;// 子item

		
		public final static int lanvovo_wechatmenu_item = 0x7f04010a;//微网站菜单-菜单布局
		public final static int lanvovo_wechatmenu_popmenus = 0x7f04010b;//微网站菜单-弹出菜单布局
		public final static int lanvovo_wechatmenu_popmenus_menuitem = 0x7f04010c;//微网站菜单-菜单项布局
		

	}
	
	/**
	 * View IDs share the 0x7f0e prefix and are used to find views inside the layouts above. An ID
	 * that is missing from the inflated layout yields no view, so callers must allow for that
	 * before using the result.
	 */
	public static final class Id
	{
		public final static int lanvovo_butqd = 0x7f0e0335;// 确定
		public final static int lanvovo_eddizi = 0x7f0e0332;// 地址
		public final static int lanvovo_edname = 0x7f0e032d;// 编辑中的姓名
		public final static int lanvovo_edsouji = 0x7f0e032e;// 编辑中的手机
		/**
		 * The three result views use consecutive IDs that sit between the phone and address fields
		 * of the edit form.
		 */
		public final static int lanvovo_result1 = 0x7f0e032f;
		public final static int lanvovo_result2 = 0x7f0e0330;
		public final static int lanvovo_result3 = 0x7f0e0331;
		
		
		
		public final static int lanvovo_moren = 0x7f0e0333;// 设置默认地址
		public final static int lanvovo_sancudizi = 0x7f0e0334;
		public final static int lanvovo_tjdz = 0x7f0e0338;// 添加地址
		public final static int lanvovo_list_dizi = 0x7f0e0337;// 地址列表
		public final static int lanvovo_head = 0x7f0e033d;// 头部


		public final static int tv_lanvovo_sendname = 0x7f0e036e;
		public final static int lanvovo_img_mr = 0x7f0e036c;
		public final static int lanvovo_liemtex = 0x7f0e036d;

		public final static int lanvovo_ltem_name = 0x7f0e0369;
		public final static int lanvovo_ltem_mobile = 0x7f0e036a;
		public final static int lanvovo_lte_dz = 0x7f0e036b;
		public final static int tv_lanvovo_orderprice = 0x7f0e0358;// 总价
		/**
		 * The outer order list uses this ID, and each row holds a second list under
		 * lv_lanvovo_order2. The two must stay distinct so a lookup inside a row does not resolve
		 * to the outer list.
		 */
		public final static int lv_lanvovo_order = 0x7f0e034f;//订单列表
		public final static int lanvovo_tdizi=0x7f0e034a;
		public final static int tv_lanvovo_name=0x7f0e034b;// 姓名
		public final static int tv_lanvovo_phone=0x7f0e034c;// 手机
	
		public final static int tv_lanvovo_address=0x7f0e034e;// 收货地址

		public final static int iv_lanvovo_add=0x7f0e037e;// 列表加
		public final static int tv_lanvovo_number=0x7f0e037d;// 数量
		public final static int iv_lanvovo_cut=0x7f0e037c;// 列表减
		public final static int tv_lanvovo_itemprice=0x7f0e0372;// 单个item的价格
		public final static int et_lanvovo_message=0x7f0e0371;// 留言
		public final static int lv_lanvovo_order2=0x7f0e036f;// 子itemlistview
		public final static int tv_lanvovo_freight=0x7f0e0370;// 运费
		public final static int tv_lanvovo_itempiece=0x7f0e0374;// 共计
		public final static int ll_lanvovo_order = 0x7f0e0375;
		/**
		 * This ID names a view, not the currency sign itself. The text shown comes from the
		 * layout.
		 */
		public final static int tv_lanvovo_p = 0x7f0e0377;// ￥
		public final static int tv_lanvovo_price = 0x7f0e037a;// 价格
		public final static int tv_lanvovo_size = 0x7f0e0379;
		public final static int iv_lanvovo_p = 0x7f0e0376;
		public final static int tv_lanvovo_title = 0x7f0e0378;// 商品详情
		public final static int main_rl = 0x7f0e032c;//主要布局
		
		public final static int rl_lanvovo_alipay = 0x7f0e0351;// 支付宝
		
		public final static int tv_lanvovo_pay=0x7f0e0357;// 支付方式
		public final static int rl_lanvovo_wechat=0x7f0e0354;//  微信
		public final static int img_lanvovo_alipay=0x7f0e0353;// 支付宝
		public final static int ll_lanvovo_number_edit=0x7f0e037b;
		public final static int img_lanvovo_wx=0x7f0e0356;// 微信
		public final static int tv_lanvovo_wechatmenu_item_custommenu_name = 0x7f0e037f;//微网站-菜单名称
		public final static int lanvovo_ll= 0x7f0e0350;

		public final static int tv_lanvovo_head_title = 0x7f0e033f;
		public final static int iv_lanvovo_custommenu_gridview_item_icon = 0x7f0e0367;//自定义菜单-图标
		public final static int lanvovo_wechatmenu_popmenus_menuitem_textView = 0x7f0e0381;
		public final static int rl_lanvovo_custommenu_gridview_item_h1 = 0x7f0e0366;//自定义菜单-图标
		public final static int v_lanvovo_custommenu_gridview_item_splitline = 0x7f0e0368;//自定义菜单-分割线
		
		public final static int lanvovo_blend_dialog_list_item_textview = 0x7f0e035f;
		public final static int blend_dialog_list_item_textview2 = 0x7f0e0360;
		public final static int btn_lanvovo_head_left = 0x7f0e033e; // 正文title的返回按钮
		public final static int btn_lanvovo_head_share = 0x7f0e0340;// 正文title的分享按钮
		

		public final static int ll_lanvovo_ac_shared_cancle = 0x7f0e033a;//分享
		public final static int ll_lanvovo_ac_shared_friend= 0x7f0e035e; 
		public final static int ll_lanvovo_ac_shared_qq = 0x7f0e035c;
		public final static int ll_lanvovo_ac_shared_sina= 0x7f0e035b;
		public final static int ll_lanvovo_ac_shared_weixin= 0x7f0e035d;
		public final static int images= 0x7f0e035a; 
		
		public final static int rl_title = 0x7f0e0339;
		public final static int lanvovo_blend_dialog_cancle_btn = 0x7f0e0365; // 取消
		public final static int lanvovo_blend_dialog_divider = 0x7f0e0364;

		public final static int lanvovo_blend_dialog_nextview = 0x7f0e0363;
		public final static int lanvovo_blend_dialog_preview = 0x7f0e0362;
		public final static int lanvovo_blend_dialog_title  = 0x7f0e0361  ;// 标题


		public final static int scrol = 0x7f0e0349;

		public static final int lanvovo_ac_gv_menu = 0x7f0e0343;//普通菜单的gridview
		public static final int lanvovo_ac_wechat_menu = 0x7f0e0344;//微信菜单
		public static final int lanvovo_ac_layout_exchange= 0x7f0e0346;


		/**
		 * The customemenu and custommenu constants are two different views with different IDs.
		 * Choose by value, not by the similar spelling.
		 */
		public static final int lanvovo_ac_layout_customemenu = 0x7f0e0345;
		public static final int lanvovo_ac_layout_custommenu= 0x7f0e0347;
		public static final int mainrl= 0x7f0e0348;

		public final static int mainll1 = 0x7f0e0336;
		public final static int wv_lanvovo_ac = 0x7f0e0341;//网页视图
		public final static int lanvovo_ac_normal_menu = 0x7f0e0342;//普通菜单
		public final static int lanvovo_wechatmenu_layout_subcustommenu = 0x7f0e0380; // 微网站子菜单布局
		public static final int lanvovo_wechatmenu_popmenus_menuitem_splitline = 0x7f0e0382;//菜单分割线

		

		/**
		 * These short names are kept as they appear in the layouts. Only their numeric values tie
		 * them to views.
		 */
		public static final int lanvovo_tv1 = 0x7f0e0359;
		public static final int lanvovo_iv1 = 0x7f0e034d;
		public static final int lanvovo_tv2 = 0x7f0e0373;
		public static final int lanvovo_iv3 = 0x7f0e0352;
		public static final int lanvovo_iv4 = 0x7f0e0355;

		public static final int coupones_list = 0x7f0e033c;//优惠券列表
		public static final int imageView1 = 0x7f0e033b;
	}
	
	/**
	 * Style IDs share the 0x7f0a prefix and are passed where a theme or style resource is
	 * expected, such as when a dialog is built.
	 */
	public static final class Style
	{
		/**
		 * This is a dialog theme. LanvovoShareDialogStyleBottom is a separate style with its own ID
		 * and cannot stand in for it.
		 */
		public final static int lanvovo_blend_theme_dialog = 0x7f0a01a8;
		public final static int LanvovoShareDialogStyleBottom = 0x7f0a0134;
		
		public final static int lanvovo_head = 0x7f0a01a9;
		public final static int AppTheme = 0x7f0a0095;
		public final static int AppBaseTheme = 0x7f0a0094;
		
	}

}
