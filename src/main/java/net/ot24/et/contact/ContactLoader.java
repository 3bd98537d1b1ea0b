/*
 * Loads the device's phone contacts on a background task into a shared static list and prepares
 * them for a dial-pad style search. Each number is reduced to digits, keeping a leading plus sign,
 * and each name gets pinyin, initials, keypad digit strings and an uppercase section letter; the
 * list is then sorted by pinyin and indexed by section and first character. The single instance
 * from getInstance holds the load state, and lookups, matching, JSON export and the MD5 return
 * empty results until that state is CONTACT_FINISH. When loading ends, onPostExecute notifies
 * Listener and ContactLoadListener. matcher filters on the caller's thread and can be cut short by
 * stopLastMatcher, while matcherNew filters on one worker thread and reports through
 * MatcherListener.
 */
package net.ot24.et.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.Et;
import net.ot24.et.entity.Friend;
import net.ot24.et.log.EtFileLog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.MD5;
import net.ot24.et.utils.PinyinUtil;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is package-private, so outside code reaches the loader only through getInstance;
 * the contact lists are static and shared by any instance.
 */
public final class ContactLoader {
	/**
	 * 初始状态
	 */
	public final static int CONTACT_INIT = 0;

	/**
	 * 正在加载
	 */
	public final static int CONTACT_LOAD = 1;

	/**
	 * 加载完成
	 */
	public final static int CONTACT_FINISH = 2;

	/**
	 * 手机联系人列表
	 */
	static final List<ContactEntity> mPhoneList = new ArrayList<ContactEntity>();
	/**
	 * 数据加载后的联系人列表
	 */
	private  final static List<ContactEntity> mContactList = new ArrayList<ContactEntity>();

	/**
	 * 所有用户的好友列表
	 */
	private static final List<ContactEntity> firendList = Collections
			.synchronizedList(new ArrayList<ContactEntity>());

	/**
	 * 首字母
	 */
	Map<String, Integer> firstIndexer = null;
	/**
	 * 次字母
	 */
	Map<String, HashMap<String, List<Integer>>> secondIndexer = null;

	static HashMap<Long, List<ContactEntity>> contactMap;

	/**
	 * 电话与ID的对应关系
	 */
	static Map<String, Long> mapId = null;

	/**
	 * 加载状态
	 */
	int mLoadState = CONTACT_INIT;
	/**
	 * true 表示正在刷新 mContactList
	 */
	private boolean refeshContactList = false;

	/**
	 * Created lazily by getInstance.
	 */
	static ContactLoader instance = null;

	/**
	 * Maps one character to its phone keypad key: letters in both cases follow the usual keypad
	 * groups, digits map to themselves, '+' maps to 0, and '*' and '#' stay as they are.
	 * mapingToDigit reads it.
	 */
	private Map<String, String> letterMap = new HashMap<String, String>();

	Listener listener;
	Context ctx;

	/**
	 * Fills letterMap; for example 'L' gives "5" and 'i' gives "4", so "Li" becomes "54".
	 */
	ContactLoader() {
		letterMap.put("1", "1");
		letterMap.put("2", "2");
		letterMap.put("a", "2");
		letterMap.put("b", "2");
		letterMap.put("c", "2");

		letterMap.put("A", "2");
		letterMap.put("B", "2");
		letterMap.put("C", "2");

		letterMap.put("3", "3");
		letterMap.put("d", "3");
		letterMap.put("e", "3");
		letterMap.put("f", "3");

		letterMap.put("D", "3");
		letterMap.put("E", "3");
		letterMap.put("F", "3");

		letterMap.put("4", "4");
		letterMap.put("g", "4");
		letterMap.put("h", "4");
		letterMap.put("i", "4");

		letterMap.put("G", "4");
		letterMap.put("H", "4");
		letterMap.put("I", "4");

		letterMap.put("5", "5");
		letterMap.put("j", "5");
		letterMap.put("k", "5");
		letterMap.put("l", "5");

		letterMap.put("J", "5");
		letterMap.put("K", "5");
		letterMap.put("L", "5");

		letterMap.put("6", "6");
		letterMap.put("m", "6");
		letterMap.put("n", "6");
		letterMap.put("o", "6");

		letterMap.put("M", "6");
		letterMap.put("N", "6");
		letterMap.put("O", "6");

		letterMap.put("7", "7");
		letterMap.put("p", "7");
		letterMap.put("q", "7");
		letterMap.put("r", "7");
		letterMap.put("s", "7");

		letterMap.put("P", "7");
		letterMap.put("Q", "7");
		letterMap.put("R", "7");
		letterMap.put("S", "7");

		letterMap.put("8", "8");
		letterMap.put("t", "8");
		letterMap.put("u", "8");
		letterMap.put("v", "8");

		letterMap.put("T", "8");
		letterMap.put("U", "8");
		letterMap.put("V", "8");

		letterMap.put("9", "9");
		letterMap.put("w", "9");
		letterMap.put("x", "9");
		letterMap.put("y", "9");
		letterMap.put("z", "9");

		letterMap.put("W", "9");
		letterMap.put("X", "9");
		letterMap.put("Y", "9");
		letterMap.put("Z", "9");

		letterMap.put("*", "*");
		letterMap.put("0", "0");
		letterMap.put("+", "0");

		letterMap.put("#", "#");
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized ContactLoader getInstance() {
		if (instance == null) {
			instance = new ContactLoader();
		}
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public int getLoadState() {
		return mLoadState;
	}

	/**
	 * Does nothing until loading has finished, so a call made earlier is dropped rather than
	 * queued.
	 */
	void notifyListener() {
		if ((listener != null) && (mLoadState == CONTACT_FINISH)) {
			listener.onContactLoaded();
		}
	}

	/**
	 * 获取联系人
	 * 
	 */
	public List<ContactEntity> getContacts() {
		// Once loaded, each call rebuilds mContactList as a fresh copy of mPhoneList; before that
		// it returns the list as last filled, which starts empty. The refeshContactList flag marks
		// the copy in progress so that startLoad and getFirendlist skip work meanwhile.
		if (mLoadState == CONTACT_FINISH) {
			refeshContactList = true;
			mContactList.clear();
			mContactList.addAll(mPhoneList);
			refeshContactList = false;
		}
		return mContactList;

	}

	/**
	 * 获取好友列表
	 * 
	 * @return
	 */
	public List<ContactEntity> getFirendlist() {
		// 保证数据是最新的
		getContacts();
		// Refills the shared firendList with the entities flagged as friends, so a list returned
		// earlier changes under its holder on the next call.
		if (mLoadState == CONTACT_FINISH && mContactList != null && !refeshContactList) {
			firendList.clear();
			Iterator<ContactEntity> e = mContactList.iterator();
			while (e.hasNext()) {
				ContactEntity entity = e.next();
				if (entity.isFriend) {
					firendList.add(entity);
				}
			}
		}

		return firendList;

	}

	public Map<String, Integer> getFirstIndexer() {
		return firstIndexer;
	}

	public static Map<String, Long> getMapId() {
		return mapId;
	}

	public Map<String, HashMap<String, List<Integer>>> getSecondIndexer() {
		return secondIndexer;
	}

	/**
	 * Ignored while a load or a copy is running. The index maps and mapId are replaced with empty
	 * maps before the task starts, so readers see empty maps until it fills them. AsyncTask runs
	 * doInBackground off the main thread and onPostExecute on it.
	 */
	public synchronized void startLoad(Context ctx,int defultImg) {
		if (mLoadState == CONTACT_LOAD || refeshContactList) {
			return;
		}
		mLoadState = CONTACT_LOAD;

		initPhoneList();
		contactMap = new HashMap<Long, List<ContactEntity>>();

		firstIndexer = new HashMap<String, Integer>();
		secondIndexer = new HashMap<String, HashMap<String, List<Integer>>>();

		mapId = new HashMap<String, Long>();

		LoadContactTask task = new LoadContactTask(ctx, defultImg);
		task.execute();

	}

	private void initPhoneList() {
		synchronized (mPhoneList) {
			mPhoneList.clear();
		}
	}

	/*
	 * 获取全拼中的所有的姓名及对应的位置
	 */
	public static Map<String, Object> getNameFirst(String name) {
		// Expects pinyin syllables separated by single spaces and returns null for an empty
		// string; a null name throws on the equals call.
		if (!name.equals("")) {

			Map<String, Object> results = new HashMap<String, Object>();
			String[] pinyins = name.split(" ");
			/* 记录每一个汉字拼音的首字母所在姓名的位置 */
			int[] positions = new int[pinyins.length];

			char[] chars = new char[pinyins.length];

			// Trace for "zhang san": the initials are 'z' and 's'. positions[0] is 0 and
			// positions[1] is 0 + "san".length() = 3. A syllable left empty by a double space
			// keeps '\0' and position 0 in its slot.
			for (int i = 0; i < pinyins.length; i++) {
				if (pinyins[i].length() > 0) {
					chars[i] = pinyins[i].charAt(0);
					if (i == 0) {
						positions[i] = 0;
					} else {
						positions[i] = positions[i - 1] + pinyins[i].length();
					}
				}
			}
			String firsterOfPinYin = new String(chars);
			results.put("name", firsterOfPinYin);
			results.put("position", positions);
			return results;
		} else {
			return null;
		}
	}

	void onLoadFinish() {
		this.notifyListener();
	}

	public interface Listener {
		void onContactLoaded();
	}

	class LoadContactTask extends AsyncTask<Void, Void, String> {
		/**
		 * 默认图
		 */
		int defultImg;
		
		public LoadContactTask(Context ctx,int defultImg) {
			// Stores the context in the outer ctx field, which loaderContact and handerNamePinyin
			// read later.
			ContactLoader.this.ctx = ctx;
			this.defultImg = defultImg;
		}

		@Override
		public String doInBackground(Void... params) {
			// Any exception is written to the file log and swallowed, and "" is still returned, so
			// onPostExecute marks the load finished even after a failure.
			try {
				synchronized (mPhoneList) {
					mPhoneList.clear();
				}
				contactMap.clear();
				long dTime2 = System.currentTimeMillis();

				// Loading and sorting hold the mPhoneList lock, so matcherNew, getModifyData and
				// getContactMD5, which lock it too, wait until the list is complete.
				synchronized (mPhoneList) {
					loaderContact();
					D.i("dTime11 end == " + (System.currentTimeMillis() - dTime2));
				}
				// mLoadState is still CONTACT_LOAD here, so the getContacts call inside leaves
				// mContactList unchanged; the indexing walks mPhoneList.
				handlerFriendFlag();
				D.i("dTime11 end == " + (System.currentTimeMillis() - dTime2));
			} catch (Exception e) {
				Et.FileLog.log(EtFileLog.FileLogType.AppInfo,D.getStackTraceElements(e.getStackTrace()));
			}
			return "";
		}

		/**
		 * Builds one entity per phone row from ContactLookup, so a contact with two numbers yields
		 * two entries. Inside the do/while, continue jumps to moveToNext, so a skipped row still
		 * advances the cursor. Rows whose name contains the marker text, or whose number has no
		 * digits, are dropped. mapId is keyed by the raw number, not the normalized one.
		 */
		private void loaderContact() {
			Cursor phones = null;
			try {
				ContactLookup lookupContact = ContactLookup.create(ctx);
				String number, name, id;
				long dTime = System.currentTimeMillis();
				phones = lookupContact.queryAll();
				D.i("dTime1333   =  " + (System.currentTimeMillis() - dTime));
				dTime = System.currentTimeMillis();
				if (phones != null && phones.getCount() > 0) {
					do {
						id = phones.getString(lookupContact.indexId);
						name = phones.getString(lookupContact.indexName);
						if (name == null) {
							name = "";
						}
						if (name.contains("服务号")) {
							continue;
						}
						number = phones.getString(lookupContact.indexNumber);
						String handNum = handlerNumber2(number);
						if (handNum.length()!=0) {
							ContactEntity entity = new ContactEntity();
							// Long.parseLong throws on a non-numeric id; the catch below then ends
							// loading with the rows read so far.
							entity.setContactId(Long.parseLong(id));
							entity.setPhone(handNum);
							entity.setContactUri(lookupContact.getPhotoUri(id));

							long contactId = Long.parseLong(id);
							mapId.put(number, contactId);
							mPhoneList.add(entity);

							setEntityName(entity, name);
						}
					}
					while (phones.moveToNext());

					// Closed here on the normal path and nulled, so the finally block only closes
					// a cursor left open by an exception.
					phones.close();
					phones = null;
				}
				D.i("dTime133333   =  " + (System.currentTimeMillis() - dTime));
				/** 通讯录按照拼音排序 **/
				sortContact();
				D.i("dTime13333333   =  " + (System.currentTimeMillis() - dTime));
			} catch (Exception e) {
				Et.FileLog.log(EtFileLog.FileLogType.AppInfo,D.getStackTraceElements(e.getStackTrace()));
				// Returning here skips sortContact, so after a failure mPhoneList holds an
				// unsorted partial list.
				return;
			} finally {
				if (phones != null) {
					phones.close();
				}
			}
		}

		/**
		 * 通讯录按照拼音排序
		 */
		private void sortContact() {
			// Orders entities by String.compareTo on their pinyin, which is lowercase by this
			// point.
			PinYinSortComparator pinyinComparator = new PinYinSortComparator();
			Collections.sort(mPhoneList, pinyinComparator);
		}

		/**
		 * 给通讯录中好友增添好友标识
		 */
		private void handlerFriendFlag() {
			// position counts along the already sorted mPhoneList, so the indexer positions match
			// list indexes.
			HashSet<String> friendset = getFriendSet();
			// 重新获取mContactList
			List<ContactEntity> mContactList = getContacts();

			int position = 0;
			if (mContactList != null) {
				Iterator<ContactEntity> e = mPhoneList.iterator();
				while (e.hasNext()) {
					setNavigation(friendset, e.next(), position);
					position++;
				}
			}
		}

		/**
		 * 处理号码中的非数字。
		 * 
		 * @param number
		 * @return
		 */
		private String handlerNumber2(String number) {
			// Keeps only ASCII digits and restores a leading plus sign. Example: "+86 10-1234"
			// gives "+86101234". A null or empty number gives "", and "+" alone gives "+".
			StringBuilder sb = new StringBuilder();
			if (Strings.notEmpty(number)) {
				char[] cnum = number.toCharArray();
				for (char c : cnum) {
					if ('0' <= c && c <= '9') {
						sb.append(c);
					}
				}
				if(cnum[0] == '+'){
					sb.insert(0, '+');
				}
			}

			return sb.toString();
		}

		/**
		 * 处理名字拼音。
		 * 
		 * @param name
		 * @return
		 */
		private String handerNamePinyin(String name) {
			String pinyin;
			pinyin = PinyinUtil.toPinyin(ctx, name);
			return pinyin;
		}

		/**
		 * 设置联系人名字，并处理名字拼音。
		 * 
		 * @param entity
		 * @param name
		 */
		private ContactEntity setEntityName(ContactEntity entity, String name) {
			// Order matters: the surname fix in checkPolyphones runs on the raw pinyin before
			// lowercasing. An empty pinyin marks the name as not Chinese, and getAZ of the name is
			// used instead.
			String pinyin = handerNamePinyin(name);
			pinyin = checkPolyphones(name, pinyin);
			pinyin = pinyin.toLowerCase();
			boolean isChinese; // 是否是中文的姓名
			if (name == null) {
				name = "";
			}
			if (pinyin.equals("")) {
				isChinese = false;
				pinyin = getAZ(name).trim().toLowerCase();
			} else {
				isChinese = true;
			}
			/** 获取姓名中的拼音首字母 */
			Map<String, Object> firstMap = ContactLoader.getNameFirst(pinyin);
			String firsterOfPinYin;
			if (firstMap == null) {
				firsterOfPinYin = "";
			} else {
				firsterOfPinYin = (String) firstMap.get("name"); // 姓名中的拼音首字母
			}
			// Example: pinyin "li ming" gives "54 6464", since the space is not in letterMap, and
			// initials "lm" give "56".
			String mapingPinYin = mapingToDigit(pinyin);
			String mapingFirsterPinYin = mapingToDigit(firsterOfPinYin);
			entity.setNameAndPinyinAll(name, pinyin, firsterOfPinYin,
					mapingPinYin, mapingFirsterPinYin, isChinese);
			String sortKey = handlerSortKey(pinyin, name);
			if (Strings.notEmpty(sortKey)) {
				entity.setSortKey(sortKey);
			}
			return entity;
		}

		/**
		 * 处理联系人的排序关键字。
		 * 
		 * @param pinyin
		 * @param name
		 * @return
		 */
		private String handlerSortKey(String pinyin, String name) {
			// The section key starts as the first pinyin letter, or "#" when there is none. A name
			// starting with a character from 'À' to 'ʯ' is folded through getAZ, and a name
			// starting with a digit gives "#". Anything empty or not a letter also becomes "#".
			// Examples: "zhang san" gives "Z", "Émile" gives "E", "007" gives "#".
			String sortKey;
			if (pinyin.equals("")) {
				sortKey = "#";
			} else {
				sortKey = pinyin.substring(0, 1);
			}

			if (name != null && name.length() > 0) {
				char namefirst = name.charAt(0);
				// A character in this range that getAZ does not fold is stripped to "", and the
				// check below then turns it into "#".
				if (namefirst <= 'ʯ' && namefirst >= 'À') {
					sortKey = "" + namefirst;
					sortKey = getAZ(sortKey);
				} else if (namefirst >= '0' && namefirst <= '9') {
					sortKey = "#";
				}
			}

			if (sortKey.length() == 0 || !Character.isLetter(sortKey.charAt(0))) {
				sortKey = "#";
			}

			if (Strings.notEmpty(sortKey)) {
				sortKey = sortKey.toUpperCase();
			}

			return sortKey;
		}

		/**
		 * Friend phones are compared with the normalized entity phones, so a match needs the
		 * stored friend number to be in the same digits-only form.
		 */
		private HashSet<String> getFriendSet() {
			long dTime = System.currentTimeMillis();
			List<Friend> friendList = Et.DB.findAllByWhere(Friend.class,
					"isFriend like 'true'");
			D.i("dTime14   =  " + (System.currentTimeMillis() - dTime));
			HashSet<String> set = new HashSet<String>();
			for (Friend f : friendList) {
				set.add(f.getPhone());
			}
			D.i("dTime1444   =  " + (System.currentTimeMillis() - dTime));
			return set;
		}

		/**
		 * firstIndexer keeps the smallest position seen for each section key. Section keys can
		 * differ from the pinyin sort order, for digits or accented names, so the minimum check is
		 * needed rather than the first visit alone.
		 */
		private void setNavigation(HashSet<String> friendSet,
				ContactEntity entity, int position) {

			/** first 是每个关键字对应的起始位置的索引，由于有序，只需要记录第一次出现的位置就好了 */
			String sortKey = entity.getSortKey();
			Integer first = firstIndexer.get(sortKey);
			if (first == null || position < first) {
				firstIndexer.put(sortKey, position);
			}

			/** 所有的联系人都设置一遍好友标识 */
			if (friendSet.contains(entity.getPhone())) {
				entity.setFriend(true);
			}

			// seconIndex
			entity.getSortKey();

			Set<String> alphSet = new HashSet<String>();
			// secondIndexer maps section key to the name's first character to positions. Example:
			// "张三" at 5 and "赵六" at 7, both in "Z", give {"张":[5], "赵":[7]}.
			HashMap<String, List<Integer>> secMap = secondIndexer.get(entity
					.getSortKey());
			if (secMap == null) {
				secMap = new HashMap<String, List<Integer>>();
				secondIndexer.put(entity.getSortKey(), secMap);
			}
			String pinyin0 = entity.getName();
			if (!Strings.isEmpty(pinyin0)) {
				char name0 = pinyin0.charAt(0);
				char[] alphabet = { name0 };
				String tmpAlpha = new String(alphabet);// 首字
				alphSet.add(tmpAlpha);

				List<Integer> posList = secMap.get(tmpAlpha);
				if (posList == null) {
					posList = new ArrayList<Integer>();
					secMap.put(tmpAlpha, posList);
				}
				posList.add(position);
			}
		}

		/**
		 * 检查多音字，如果有，返回别的。
		 * 
		 * @param name
		 * @param pinyin
		 * @return
		 */
		private String checkPolyphones(String name, String pinyin) {
			// When the name starts with one of these surnames, the first occurrence of its common
			// reading is replaced by the surname reading. Example: 单 with "dan li" becomes "shan
			// li". Other names pass through unchanged.
			if (name != null && name.length() > 0) {
				char first = name.charAt(0);
				String fixpinyin = pinyin;
				switch (first) {
				case '查':
					fixpinyin = fixpinyin.replaceFirst("cha", "zha");
					break;
				case '仇':
					fixpinyin = fixpinyin.replaceFirst("chou", "qiu");
					break;
				case '单':
					fixpinyin = fixpinyin.replaceFirst("dan", "shan");
					break;
				case '解':
					fixpinyin = fixpinyin.replaceFirst("jie", "xie");
					break;
				case '折':
					fixpinyin = fixpinyin.replaceFirst("zhe", "she");
					break;
				case '曾':
					fixpinyin = fixpinyin.replaceFirst("ceng", "zeng");
					break;
				
				case '贲':
					fixpinyin = fixpinyin.replaceFirst("bi", "ben");
					break;
				case '召':
					fixpinyin = fixpinyin.replaceFirst("zhao", "shao");
					break;
				case '朴':
					fixpinyin = fixpinyin.replaceFirst("po", "piao");
					break;
				case '郇':
					fixpinyin = fixpinyin.replaceFirst("xun", "huan");
					break;
				case '乐':
					fixpinyin = fixpinyin.replaceFirst("le", "yue");
					break;
				case '瞿':
					fixpinyin = fixpinyin.replaceFirst("ju", "qu");
					break;
				case '尉':
					fixpinyin = fixpinyin.replaceFirst("wei", "yu");
					break;
				case '缪':
					fixpinyin = fixpinyin.replaceFirst("mou", "miao");
					break;
				case '乜':
					fixpinyin = fixpinyin.replaceFirst("mie", "nie");
					break;
				default:
					break;
				}
				return fixpinyin;
			} else {
				return pinyin;
			}
		}

		/**
		 * Folds the listed accented Latin letters to lowercase ASCII. Example: "Émile" becomes
		 * "emile".
		 */
		private String getAZ(String sortKey) {

			sortKey = sortKey.replaceAll("[ÀÁÂÃÄÅÆàáâãäåāĀăĂąĄ]", "a");
			sortKey = sortKey.replaceAll("[Çç]", "c");
			sortKey = sortKey.replaceAll("[ĆćĈĉĊċČč]", "c");
			sortKey = sortKey.replaceAll("[ĎďĐđ]", "d");
			sortKey = sortKey.replaceAll(
					"[ÈÉÊËèéêëĒēĔĕĖėĘęĚě]", "e");
			sortKey = sortKey.replaceAll("[ĜĝĞğĠġĢģ]", "g");
			sortKey = sortKey.replaceAll("[ĤĥĦħ]", "h");
			sortKey = sortKey.replaceAll(
					"[ÌÍÎÏìíîïĨĩĪīĬĭĮįİıĲĳ]", "i");
			sortKey = sortKey.replaceAll("[Ĵĵ]", "j");
			sortKey = sortKey.replaceAll("[Ķķĸ]", "k");
			sortKey = sortKey.replaceAll("[ĹĺĻļĽľĿŀŁ]", "l");
			sortKey = sortKey.replaceAll("[ł]", "i");
			sortKey = sortKey.replaceAll(
					"[ÑñŃńŅņŇňŉŊŋ]", "n");
			sortKey = sortKey.replaceAll(
					"[ÒÓÔÕÖòóôõöŌōŎŏŐőŒœ]", "o");
			sortKey = sortKey.replaceAll("[ŔŕŖŗŘř]", "r");
			sortKey = sortKey.replaceAll("[ŚśŜŝŞşŠš]", "s");
			sortKey = sortKey.replaceAll("[ŢţŤťŦŧ]", "t");
			sortKey = sortKey.replaceAll(
					"[ÙÚÛÜùúûüŨũŪūŬŭŮůŰűŲų]", "u");
			sortKey = sortKey.replaceAll("[Ŵŵ]", "w");
			sortKey = sortKey.replaceAll("[ÝŶŷŸ]", "y");
			sortKey = sortKey.replaceAll("[ŹźŻżŽž]", "z");

			// Removes everything except ASCII letters, digits and spaces, so a CJK name reaching
			// this point becomes "".
			sortKey = sortKey.replaceAll("[^A-Za-z0-9 ]", "");
			return sortKey;
		}

		@Override
		public void onPostExecute(String result) {
			mLoadState = CONTACT_FINISH;
			if (!isCancelled()) {
				onLoadFinish();
			}
			if (loaderListener != null) {
				loaderListener.ContactLoadComplete(getContacts());
			}
		}

	}

	/**
	 * 
	 * {@link java.util.Comparator} of pinyin.
	 */
	static class PinYinSortComparator implements Comparator<Object> {

		@Override
		public int compare(Object obj1, Object obj2) {
			// Casts both arguments, so only ContactEntity lists may be sorted with it.
			ContactEntity logs1 = (ContactEntity) obj1;
			ContactEntity logs2 = (ContactEntity) obj2;
			return logs1.getPinYin().compareTo(logs2.getPinYin());
		}
	}

	/** 把拼音转化成数字，以便能和软键盘匹配 */
	private String mapingToDigit(String pinYin) {
		// Each character is looked up in letterMap, and a character missing from it becomes a
		// space, which keeps the result aligned with the pinyin's characters.
		if (pinYin == null || pinYin.length() == 0) {
			return "";
		}
		String[] arrayS = pinYin.split("");
		StringBuilder digit = new StringBuilder();
		for (int i = 0; i < arrayS.length; i++) {
			String s = letterMap.get(arrayS[i]);
			if (s != null) {
				digit.append(s);
			} else {
				digit.append(" ");
			}
		}
		return (digit.toString());
	}

	/**
	 * Shared result list for matcherNew; each run clears it, so a listener holds the same instance
	 * the next run will empty.
	 */
	List<ContactEntity> list = new ArrayList<ContactEntity>();

	/**
	 * 根据号码获取联系人姓名
	 * 
	 * @param number
	 * @return
	 */
	public String getNameByPhone(String number) {
		// Linear scan that expects the normalized digits-only number; the first match wins, and ""
		// is returned if nothing is found or loading has not finished.
		if (mLoadState == CONTACT_FINISH && mPhoneList != null) {
			for (ContactEntity entity : mPhoneList) {
				if (number.equals(entity.getPhone())) {
					return entity.getName();
				}
			}
		}
		return "";
	}
	/**
	 * 根据手机号码查询对应的ContactEntity
	 * @param phoneNum
	 * @return
	 */
	public ContactEntity getContactEntityByPhone(String phoneNum){
		if (mLoadState == CONTACT_FINISH && mPhoneList != null) {
			for (ContactEntity entity : mPhoneList) {
				if (phoneNum.equals(entity.getPhone())) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * 获取初始化数据
	 * 
	 * @return
	 */
	public JSONArray getInitData() {
		// Numbers are deduplicated through a HashSet, so the array order is unspecified.
		HashSet<String> init = new HashSet<String>();
		JSONArray initArry = new JSONArray();
		if (mLoadState == CONTACT_FINISH && mPhoneList != null) {
			for (ContactEntity entity : mPhoneList) {
				init.add(entity.getPhone());
			}
			for (String phone : init) {
				initArry.put(phone);
			}
		}
		return initArry;
	}

	public JSONArray getContactData() {
		// Duplicate numbers collapse to one entry, and the name of the later one in the sorted
		// list wins. Each JSON object holds a single number-to-name pair.
		HashMap<String,String> contact = new HashMap<String,String>();
		JSONArray initArry = new JSONArray();
		if (mLoadState == CONTACT_FINISH && mPhoneList != null) {
			for (ContactEntity entity : mPhoneList) {
				contact.put(entity.getPhone(),entity.getName());
			}
			Set<String> keyset = contact.keySet(); 
			
			for (String phone : keyset) {
				JSONObject ContactItem = new JSONObject();
				try {
					ContactItem.put(phone, contact.get(phone));
					initArry.put(ContactItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return initArry;
	}
	/**
	 * 获取修改的数据
	 * 
	 * @param current
	 * @return
	 */
	public JSONArray[] getModifyData(List<String> current) {
		// result[0] lists loaded numbers missing from current, and result[1] lists numbers in
		// current that are no longer loaded. Example: current {A,B} and loaded {B,C} give add [C]
		// and delete [A]. A number repeated in current is listed once per repeat. Both arrays are
		// empty before loading finishes.
		JSONArray[] result = new JSONArray[2];
		JSONArray addArry = new JSONArray();
		JSONArray deleteArry = new JSONArray();
		HashSet<String> set = new HashSet<String>();
		HashSet<String> old = new HashSet<String>();
		result[0] = addArry;
		result[1] = deleteArry;
		// 添加和删除初始化
		if (mLoadState == CONTACT_FINISH) {
			synchronized (mPhoneList) {
				for (ContactEntity entity : mPhoneList) {
					set.add(entity.getPhone());
				}
			}

			for (String phone : current) {
				old.add(phone);
				if (!set.contains(phone)) {

					deleteArry.put(phone);
				}
			}
			// 添加
			synchronized (set) {
				for (String phone : set) {
					if (!old.contains(phone)) {
						addArry.put(phone);
					}
				}
			}

		}
		return result;
	}

	/**
	 * Joins the unique numbers with no separator in HashSet iteration order and hashes the bytes
	 * in the platform default charset; it returns "" until loaded.
	 */
	public String getContactMD5() {
		if (mPhoneList != null && mLoadState == CONTACT_FINISH) {
			String ph = "";
			HashSet<String> del = new HashSet<String>();
			synchronized (mPhoneList) {
				for (ContactEntity entity : mPhoneList) {
					del.add(entity.getPhone());
				}
			}
			for (String s : del) {
				ph = ph + s;
			}
			return MD5.getMD5(ph.getBytes());
		}
		return "";
	}

	/**
	 * 为 true 时结束匹配
	 */
	boolean needStopMatch = false;

	/**
	 * Runs on the caller's thread and clears the stop flag at the start. If stopLastMatcher is
	 * called from another thread mid-scan, a partial, unsorted list comes back; otherwise matches
	 * are sorted in ContactEntity's natural order.
	 */
	public List<ContactEntity> matcher(String filter) {
		needStopMatch = false;
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		if (mPhoneList != null && !mPhoneList.isEmpty() && mLoadState == CONTACT_FINISH) {
			for (ContactEntity entity : mPhoneList) {
				if (needStopMatch) {
					break;
				}
				if (entity.isMatcher(filter)) {
					list.add(entity);
				}
			}
			// 如果需要停，直接返回就好了
			if (!needStopMatch) {
				Collections.sort(list);
			}
		}
		return list;
	}

	public void stopLastMatcher() {
		needStopMatch = true;
	}

	/** Contact Listener */
	private ContactLoadListener loaderListener = null;

	/**
	 * If loading has already finished, the listener is called at once on the caller's thread;
	 * otherwise onPostExecute calls it later.
	 */
	public void contactLoader(ContactLoadListener listener) {
		loaderListener = listener;
		if (mLoadState == CONTACT_FINISH) {
			loaderListener.ContactLoadComplete(getContacts());
		}
	}

	public interface ContactLoadListener {
		void ContactLoadComplete(List<ContactEntity> contactList);
	}

	public interface MatcherListener {
		void matcherComplete(List<ContactEntity> contactList);
	}
	private ExecutorService single=null;
	/**
	 * The executor is created on first use and has one thread, so requests run in the order given.
	 * Each run holds the mPhoneList lock, waiting out any load, and calls the listener on that
	 * worker thread. Nothing is reported if contacts are not loaded.
	 */
	public void matcherNew(final String filter,final MatcherListener listener){	
		if(single==null){
			single=Executors.newSingleThreadExecutor();
		}
		Runnable run = new Runnable(){
			@Override
			public void run() {
				synchronized (mPhoneList) {
					if (!mPhoneList.isEmpty() && mLoadState == CONTACT_FINISH) {
						list.clear();
						for (ContactEntity entity : mPhoneList) {
							if (entity.isMatcher(filter)) {
								list.add(entity);
							}
						}
						Collections.sort(list);
						if(listener!=null){
							D.i("matcher ok == "+filter.length()+"    "+listener);
							listener.matcherComplete(list);
						}
					}
				}
				
			}	
		};
		single.execute(run);
	}

}
