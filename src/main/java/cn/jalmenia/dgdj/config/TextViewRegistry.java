/*
 * Holds six static maps from Integer keys to TextView instances, shared by all code in the
 * process. They are plain HashMaps with no synchronisation, and each entry keeps its TextView
 * reachable until it is removed.
 */
package cn.jalmenia.dgdj.config;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TextViewRegistry {
	public static Map<Integer, TextView> textViewCacheA = new HashMap<Integer, TextView>();
	public static Map<Integer, TextView> textViewCacheB = new HashMap<Integer, TextView>();
	public static Map<Integer, TextView> textViewCacheC = new HashMap<Integer, TextView>();
	public static Map<Integer, TextView> textViewCacheD = new HashMap<Integer, TextView>();
	public static Map<Integer, TextView> textViewCacheE = new HashMap<Integer, TextView>();
	public static Map<Integer, TextView> textViewCacheF = new HashMap<Integer, TextView>();
}
