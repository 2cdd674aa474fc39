package com.welsanor.karaoke.vietnew;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the Vietnamese marks off a text, so that it can be matched against NameCii and ArtistCii.
 */
public class StringUnicode {
	private static final String[] MARKED = { "àáảãạăằắẳẵặâầấẩẫậ", "èéẻẽẹêềếểễệ", "ìíỉĩị",
			"òóỏõọôồốổỗộơờớởỡợ", "ùúủũụưừứửữự", "ỳýỷỹỵ", "đ" };
	private static final String PLAIN = "aeiouyd";
	private static final Map<Character, Character> MAP = new HashMap<Character, Character>();

	static {
		for (int i = 0; i < MARKED.length; i++) {
			char plain = PLAIN.charAt(i);
			for (char c : MARKED[i].toCharArray()) {
				MAP.put(c, plain);
				MAP.put(Character.toUpperCase(c), Character.toUpperCase(plain));
			}
		}
	}

	/**
	 * The text with Vietnamese marks taken off (đ/Đ to d/D); other characters stay as they are.
	 */
	public String ConvertString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			Character plain = MAP.get(c);
			sb.append(plain != null ? plain : c);
		}
		return sb.toString();
	}
}
