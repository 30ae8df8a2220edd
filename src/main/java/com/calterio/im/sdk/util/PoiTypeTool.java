/*
 * Maps point-of-interest categories to a type name, a numeric id, a Chinese label, an ARGB color,
 * an icon name and a drawable resource. getTypeById resolves an id back to its category and falls
 * back to UNKNOWN.
 */
package com.calterio.im.sdk.util;

import com.calterio.im.sdk.R;

public class PoiTypeTool {

	/**
	 * Each color has a full 0xFF alpha byte. Several categories share the "other" icon name or the
	 * v8_ic_suggest_more drawable.
	 */
	public enum PoiType {
		ALL("all", 0, "全部",0xFF30D2BF, "all", R.drawable.v8_ic_suggest_more),
		FOOD("food", 1, "美食",0xFFED4D51, "food", R.drawable.v8_ic_suggest_food),
		HOTEL("hotel", 2, "酒店",0xFF5A8AEB, "hotel", R.drawable.v8_ic_suggest_hotel),
		VIEW("view", 3, "景点",0xFF38C43E,"view",R.drawable.v8_ic_suggest_view),
		PLAY("play", 5, "娱乐",0xFFAC56DF,"fun",R.drawable.v8_ic_suggest_fun),
		SHOPPING("shopping",4,"购物",0xFFFA7F45,"shopping",R.drawable.v8_ic_suggest_shopping),
		TRAFFIC("traffic",6,"交通",0xFFACCE0E,"traffic",R.drawable.v8_ic_suggest_traffic),
		STORE("store",7,"商户",0xFFECA9DA,"other",R.drawable.v8_ic_suggest_more),
		UNKNOWN("unknown",100,"未知",0xFFECA9DA,"other",R.drawable.v8_ic_suggest_more),
		COLLECT("collect",101,"收藏",0xFFFFDB1A,"updateFavorite",R.drawable.v8_ic_suggest_collect),
		LOCAL("local",102,"地标",0xFFECA9DA,"other",R.drawable.v8_ic_suggest_other),
		/**
		 * MORE has the same id as LOCAL, so getTypeById(102) always returns LOCAL, which is
		 * declared first.
		 */
		MORE("more",102,"更多",0xFF7FD5FF,"other",R.drawable.v8_ic_suggest_more);

		private String typeName;

		private int typeId;

		private String cnName;
		
		private int color;

		private String iconName;

		private int iconId;

		PoiType(final String typeName, final int typeId, final String cnName,int color, final String iconName,
				final int iconId) {
			this.typeName = typeName;
			this.typeId = typeId;
			this.cnName = cnName;
			this.iconName = iconName;
			this.iconId = iconId;
			this.color = color;
		}

		public String getCnName() {
			return cnName;
		}
		
		public int getColor() {
			return color;
		}

		public int getIconId() {
			return iconId;
		}

		public String getIconName() {
			return iconName;
		}

		public int getTypeId() {
			return typeId;
		}

		public String getTypeName() {
			return typeName;
		}
	}

	/**
	 * Scans values() in declaration order and returns the first id match; any id that matches
	 * nothing, such as 8, yields UNKNOWN.
	 */
	public static PoiType getTypeById(int type) {
		for (PoiType poiType : PoiType.values()) {
			if (type == poiType.getTypeId()) {
				return poiType;
			}
		}
		return PoiType.UNKNOWN;

	}
}
