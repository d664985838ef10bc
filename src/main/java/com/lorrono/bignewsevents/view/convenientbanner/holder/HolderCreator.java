/*
 * Factory for holders, where Holder is a type parameter rather than the Holder interface.
 */
package com.lorrono.bignewsevents.view.convenientbanner.holder;

/**
 * 创建ViewHolder
 */
public interface HolderCreator<Holder> {
	Holder createHolder();
}
