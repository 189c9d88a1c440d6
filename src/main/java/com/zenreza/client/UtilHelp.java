/*
 * Static helpers: one builds the '#'-joined favorite string and one formats epoch milliseconds as
 * local date and time.
 */
package com.zenreza.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilHelp {

	private static final int FAVORITE_SLOTS = 6;

	/**
	 * 收藏串: 六个位置用#连接, id放在favoriteType的位置.
	 * 如 type 1, id 42 -> "#42####"; 没有对应位置(如礼包 6)时全部为空
	 */
	public static String getFavoriteString(String id, int favoriteType) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < FAVORITE_SLOTS; i++) {
			if (i > 0) {
				sb.append('#');
			}
			// Type 0 puts the id first, e.g. id 42 gives "42#####"; a null id gives five '#'
			// whatever the type.
			if (i == favoriteType && id != null) {
				sb.append(id);
			}
		}
		return sb.toString();
	}

	public static String formatDate(long millis) {
		// A new formatter each call, so no SimpleDateFormat instance is shared between threads;
		// the default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
