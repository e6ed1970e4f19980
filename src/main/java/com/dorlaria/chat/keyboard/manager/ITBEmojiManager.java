/*
 * Pairs emoji text codes with drawable resource ids. The codes come from a string array resource,
 * read through the Context given to the constructor. The entry at index i is matched with drawable
 * smiley_i, giving a list of 105 beans. The list is built lazily for each instance on the first
 * getEmojiIconList call, and the name-to-icon map is built lazily from that list on the first
 * getEmojiIconMap call. The map lives in a static field, so once any instance has filled it, every
 * instance gets that same map back. isEmoji works straight from the string array and uses neither
 * cache.
 */
package com.dorlaria.chat.keyboard.manager;

import android.content.Context;

import com.dorlaria.R;
import com.dorlaria.chat.bean.ITBEmojiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing here needs a set call order: each getter builds what it needs, and initEmojiIconMap
 * builds the list itself when it is missing.
 */
public class ITBEmojiManager {

	/**
	 * Static, so all instances share it for as long as the class stays loaded; it maps each array
	 * name to its drawable id, and a later duplicate name replaces an earlier one's id.
	 */
	private static Map<String, Integer> mapEmoji;
	/**
	 * Per-instance cache of beans in array order; it stays null until getEmojiIconList or
	 * initEmojiIconList runs, and building the map fills it too when it is missing.
	 */
	private List<ITBEmojiBean> emojiIconList ;
	/**
	 * Source of the resources for both the list and isEmoji; it is held for as long as this
	 * manager is referenced.
	 */
	private Context mContext;

	/**
	 * Only stores the context; no resource is read here, so creating a manager is cheap and the
	 * first getter call pays the loading cost.
	 */
	public ITBEmojiManager(Context context){
		this.mContext =  context;
	}
	
	/**
	 * Builds the map on the first call, and on any call that finds it empty, then returns the
	 * shared static instance; a caller who changes the returned map changes it for every manager.
	 */
	public Map<String, Integer> getEmojiIconMap(){
		//懒加载
		if(mapEmoji == null || mapEmoji.size() == 0){
			initEmojiIconMap();
		}
		return mapEmoji;
	}
	
	/**
	 * Returns the cached list and builds it only when it is null or empty; the result is the field
	 * itself, so changes made by a caller show up in later calls and in any map built afterwards.
	 */
	public List<ITBEmojiBean> getEmojiIconList(){
		//懒加载
		if(emojiIconList == null || emojiIconList.size() == 0){
			initEmojiIconList();
		}
		return emojiIconList;
	}
	/**
	 * Always discards the old list and builds a new one of 105 beans, even when a list already
	 * exists, so calling it directly undoes any caller changes. It leaves the static map alone,
	 * and the map keeps whatever it was built from. The string array must hold at least 105
	 * entries: indexes 0 to 104 are read, and a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public List<ITBEmojiBean> initEmojiIconList(){
		emojiIconList = new ArrayList<ITBEmojiBean>();
		// Position decides the pairing: array entry i goes with drawable smiley_i, so reordering
		// the array or renaming a drawable changes which image a code shows. Each line fetches the
		// array again from the resources.
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[0], R.drawable.smiley_0));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[1], R.drawable.smiley_1));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[2], R.drawable.smiley_2));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[3], R.drawable.smiley_3));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[4], R.drawable.smiley_4));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[5], R.drawable.smiley_5));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[6], R.drawable.smiley_6));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[7], R.drawable.smiley_7));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[8], R.drawable.smiley_8));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[9], R.drawable.smiley_9));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[10], R.drawable.smiley_10));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[11], R.drawable.smiley_11));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[12], R.drawable.smiley_12));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[13], R.drawable.smiley_13));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[14], R.drawable.smiley_14));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[15], R.drawable.smiley_15));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[16], R.drawable.smiley_16));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[17], R.drawable.smiley_17));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[18], R.drawable.smiley_18));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[19], R.drawable.smiley_19));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[20], R.drawable.smiley_20));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[21], R.drawable.smiley_21));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[22], R.drawable.smiley_22));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[23], R.drawable.smiley_23));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[24], R.drawable.smiley_24));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[25], R.drawable.smiley_25));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[26], R.drawable.smiley_26));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[27], R.drawable.smiley_27));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[28], R.drawable.smiley_28));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[29], R.drawable.smiley_29));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[30], R.drawable.smiley_30));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[31], R.drawable.smiley_31));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[32], R.drawable.smiley_32));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[33], R.drawable.smiley_33));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[34], R.drawable.smiley_34));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[35], R.drawable.smiley_35));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[36], R.drawable.smiley_36));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[37], R.drawable.smiley_37));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[38], R.drawable.smiley_38));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[39], R.drawable.smiley_39));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[40], R.drawable.smiley_40));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[41], R.drawable.smiley_41));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[42], R.drawable.smiley_42));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[43], R.drawable.smiley_43));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[44], R.drawable.smiley_44));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[45], R.drawable.smiley_45));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[46], R.drawable.smiley_46));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[47], R.drawable.smiley_47));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[48], R.drawable.smiley_48));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[49], R.drawable.smiley_49));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[50], R.drawable.smiley_50));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[51], R.drawable.smiley_51));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[52], R.drawable.smiley_52));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[53], R.drawable.smiley_53));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[54], R.drawable.smiley_54));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[55], R.drawable.smiley_55));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[56], R.drawable.smiley_56));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[57], R.drawable.smiley_57));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[58], R.drawable.smiley_58));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[59], R.drawable.smiley_59));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[60], R.drawable.smiley_60));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[61], R.drawable.smiley_61));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[62], R.drawable.smiley_62));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[63], R.drawable.smiley_63));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[64], R.drawable.smiley_64));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[65], R.drawable.smiley_65));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[66], R.drawable.smiley_66));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[67], R.drawable.smiley_67));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[68], R.drawable.smiley_68));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[69], R.drawable.smiley_69));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[70], R.drawable.smiley_70));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[71], R.drawable.smiley_71));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[72], R.drawable.smiley_72));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[73], R.drawable.smiley_73));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[74], R.drawable.smiley_74));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[75], R.drawable.smiley_75));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[76], R.drawable.smiley_76));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[77], R.drawable.smiley_77));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[78], R.drawable.smiley_78));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[79], R.drawable.smiley_79));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[80], R.drawable.smiley_80));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[81], R.drawable.smiley_81));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[82], R.drawable.smiley_82));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[83], R.drawable.smiley_83));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[84], R.drawable.smiley_84));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[85], R.drawable.smiley_85));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[86], R.drawable.smiley_86));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[87], R.drawable.smiley_87));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[88], R.drawable.smiley_88));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[89], R.drawable.smiley_89));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[90], R.drawable.smiley_90));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[91], R.drawable.smiley_91));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[92], R.drawable.smiley_92));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[93], R.drawable.smiley_93));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[94], R.drawable.smiley_94));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[95], R.drawable.smiley_95));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[96], R.drawable.smiley_96));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[97], R.drawable.smiley_97));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[98], R.drawable.smiley_98));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[99], R.drawable.smiley_99));
		
		// Entries 100 to 104 follow the same index-to-drawable rule; a new emoji needs an array
		// entry, a matching smiley_n drawable and one more line here.
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[100], R.drawable.smiley_100));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[101], R.drawable.smiley_101));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[102], R.drawable.smiley_102));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[103], R.drawable.smiley_103));
		emojiIconList.add(new ITBEmojiBean(mContext.getResources().getStringArray(R.array.smiley_values_ch)[104], R.drawable.smiley_104));


		
		
		// Returns the object now stored in the field, so this result and later getEmojiIconList
		// calls share one list.
		return emojiIconList;
	}
	
	/**
	 * Creates a fresh map on every call and replaces the shared static one for all instances, then
	 * fills it from this instance's list.
	 */
	public void initEmojiIconMap(){
		mapEmoji = new HashMap<String, Integer>();
		// Makes sure the list exists before the loop; without this step, a manager whose list was
		// never built would fail on emojiIconList.size().
		if(emojiIconList == null || emojiIconList.size() == 0){
			getEmojiIconList();
		}
		// Walks the list in order, so among duplicate names the entry nearest the end wins; if
		// beans 3 and 7 shared a name, the map would keep bean 7's icon.
		for (int i = 0; i < emojiIconList.size(); i++) {
			mapEmoji.put(emojiIconList.get(i).getName(), emojiIconList.get(i).getIcon());
		}
		
	}
	
    /**
     * Returns true as soon as any array entry appears anywhere inside text, not only when text
     * equals a name; e.g. text holding a name plus other words still returns true. text must not
     * be null, or contains throws.
     */
    public boolean isEmoji(String text) {
		// Starts false, so an empty array, or text that matches no entry, returns false.
		boolean isemoji = false;
		// Reads the array from the resources on every call instead of using the cached list or
		// map, so it works before any getter has run and costs a resource lookup each time.
		String[]  emoji = mContext.getResources().getStringArray(R.array.smiley_values_ch);
		for(int i=0;i<emoji.length;i++){
			// Tests entries in array order and stops at the first one found, so the cost grows
			// with the array length and the text length.
			if(text.contains(emoji[i])){
				isemoji = true;
				break;
			}
		}
		return isemoji;
	}
    
}
