/*
 * Holds one subcategory's id and name, filled in by GoodsType while parsing.
 */
package com.zenreza.object;

public class GoodsTypeSmall 
{
	public String goodsTypeSmallId;
	public String goodsTypeSmallName;
}
