/*
 * Holds one contact's name, phone and several pinyin forms, and matches a typed search string
 * against them for a filtered contact list. Setters such as setNameAndPinyinAll fill the pinyin
 * strings and their per-syllable lists. isMatcher then tries the name, pinyin initials,
 * number-mapped pinyin and phone in turn, records which characters of the name and pinyin matched,
 * and sets orderByMatcher. getNameSpByList and getPinyinSpBylist turn those recorded positions
 * into colored spans, and compareTo sorts contacts by the rank that isMatcher left. The span lists
 * are shared state rewritten by every isMatcher call, so the span getters reflect only the last
 * search.
 */
package net.ot24.et.contact;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable,Comparable<ContactEntity>{

	private static final long serialVersionUID = -7368905244534431640L;

    public static  int DEFAULTPHOTO = -1;
    
	private String name;
	
	private String phone;
	
	private String sortKey;
	
    private String pinYin;		// pinyin of name
    
    boolean isFriend;
    
    private long contactId = 0;
    
    private String contactUri;
    
    private String version = "";
    
    private String numberMapingPinYin = "";
    
    private String firsterOfPinYin = "";
    
    private String NumberMapingPinYinFirst = "";
    
    /**
     * Positions in name to highlight. It is null until isMatcher or setSpanListName runs, and
     * getNameSpByList needs it non-null.
     */
    private List<Integer> spanListName = null ;
    
    /**
     * Positions in the pinyin with spaces and plus signs removed, which is how getPinyinSpBylist
     * renders it.
     */
    private List<Integer> spanListPinyin = null ;

    /**
     * The mapped pinyin split on spaces, one entry per syllable. Entry i is read alongside
     * character i of NumberMapingPinYinFirst.
     */
    private List<String> pinyinNumlist = null;
    
    private List<String> pinyinlist = null;
    
    /**
     * Match rank read by compareTo, lower first: 1 for name, 2 for pinyin initials, 3 for mapped
     * pinyin, start position plus 4 for the mapped-initials match, and 100 for phone.
     */
    private int orderByMatcher = 0 ;
    
    private boolean isChinese = false;
    
    public SpannableString getNameSpByList(int src) {
    	return getspanbymarcherByList(name, src, spanListName);
    }
    
    public SpannableString getPinyinSpBylist(int src) {
    	return getspanbymarcherByList(pinYin.replaceAll("[ +]", ""), src, spanListPinyin);
    }
    
    /**
     * Colors one character per listed index and ignores indexes at or past the end. If the list
     * holds more entries than the string has characters, nothing is colored. For "abc" with [0,2],
     * a and c get the color.
     */
    private SpannableString getspanbymarcherByList(String str, int src, List<Integer> splist) {
    	SpannableString sp = new SpannableString(str);
    	if(sp.length() >= splist.size()) {
	    	for(int i = 0 ; i < splist.size() ; i ++) {
	    		int spanstart = splist.get(i);
	    		if(spanstart+1<=sp.length()) {
	    			sp.setSpan(new ForegroundColorSpan(src), spanstart, spanstart+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		}
	    	}
    	}
    	return sp;
    }

	public boolean  isChinese() {
		return isChinese;
	}

	public void setChinese(boolean isChiese) {
		this.isChinese = isChiese;
	}

	public ContactEntity() {
        this.name = "";
        this.phone = "";
        this.sortKey = "";
        this.pinYin ="";
        this.isFriend = false;
        this.contactId = 0;
        this.version = "";
        this.numberMapingPinYin ="";
        this.firsterOfPinYin = "";
        this.NumberMapingPinYinFirst = "";
        this.spanListName = null;
        this.spanListPinyin = null;
        this.pinyinNumlist = null;
        this.pinyinlist = null;
        this.orderByMatcher = 0;
        this.isChinese = false;
    }
	
	public void  setContactId (long id) {
		this.contactId = id;
	}
    
	public long getContactId() {
		return this.contactId;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getName() {
		return this.name;
	}

	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortKey() {
		return this.sortKey;
	}
	
	public  void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	

	public String getPinYin() {
		return pinYin;
	}

	/**
	 * isMatcherPartPinyin reads pinyinlist with the same index as firsterOfPinYin, so the
	 * space-separated syllables must follow the order of the initials.
	 */
	public void setPinYin(String pinYin) {
		this.pinyinlist = new ArrayList<String>();
		for(String pin : pinYin.split(" ")) {
			this.pinyinlist.add(pin);
		}
		
	   this.pinYin = pinYin;
	}
	
	public boolean isFriend() {
		return this.isFriend;
	}
	
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getMapingPinYin() {
		return this.numberMapingPinYin;
	}

	/**
	 * Keeps the syllables for position lookups and the space-free string for substring search in
	 * matcherByNumber.
	 */
	public void setMapingPinYin(String mapingPinYin) {
		this.pinyinNumlist =  new ArrayList<String>();
		for(String s : mapingPinYin.split(" "))
			pinyinNumlist.add(s);
	   this.numberMapingPinYin = mapingPinYin.replaceAll(" ", "");
	}
	
	public String getFirsterOfPinYin() {
		return this.firsterOfPinYin ;
	}
	
	public void setFirsterOfPinYin(String firsterOfPinYin) {
		this.firsterOfPinYin = firsterOfPinYin;
	}
	
	public String getMapingPinYinFirst() {
		return this.NumberMapingPinYinFirst;
	}

	public void setMapingPinYinFirst(String mapingPinYinFirst) {
		this.NumberMapingPinYinFirst = mapingPinYinFirst;
	}

	public String getContactUri() {
		return contactUri;
	}

	public void setContactUri(String contactUri) {
		this.contactUri = contactUri;
	}
	
	public List<String> getPinyinNumlist() {
		return this.pinyinNumlist ;
	}
	
	public List<String> getPinyinlist() {
		return this.pinyinlist ;
	}

	public void setPinyinNumlist(List<String> pinyinNumlist) {
		this.pinyinNumlist = pinyinNumlist;
	}

	public void setPinyinlist(List<String> pinyinlist) {
		this.pinyinlist = pinyinlist;
	}

	/**
	 * Matchers run in a fixed order, and the first that succeeds decides the rank. Empty text
	 * always succeeds in marcherByName because every string contains it, so the later matchers
	 * that read text.charAt(0) never see it.
	 */
	public boolean isMatcher(String text) {
		 boolean ismatcher = false ;
	   
		 spanListName = new ArrayList<Integer>();
		 spanListPinyin = new ArrayList<Integer>();
		 
		if(marcherByName(text)) {
			orderByMatcher = 1;
			ismatcher = true ;
		} 
		else if(this.isMatcherPartPinyin(text)) {
			// Pinyin-based matches count syllables, which line up with name characters only when
			// the name has no symbols, so the indexes are shifted here.
			this.handlerSpanListName() ;
			orderByMatcher = 2 ;
			ismatcher = true ;
		}
		else if(this.matcherByNumber(text)) {
			this.handlerSpanListName() ;
			orderByMatcher = 3 ;
			ismatcher = true ;
		}
		else if(this.isMatcherPartPinyinNumber2(text)) {
			this.handlerSpanListName() ;
			ismatcher = true ;
		}
		else if(this.marcherByPhone(text)) {
			// A phone match has nothing to highlight in the name or pinyin.
			this.spanListName.clear() ;
			this.spanListPinyin.clear() ;
			orderByMatcher = 100;
			ismatcher = true ;
		}
		return ismatcher ;
	}
	
	/*
	 * shift name span indexes past symbol characters in the name
	 */
	private void  handlerSpanListName() {
		// Example: for two CJK characters separated by a space, indexes [0,1] become [0,2],
		// because the space at 1 pushes every index at or after 1 up by one.
		char[] namechars = name.toCharArray() ;
		for(int i = 0 ; i < namechars.length ; i++) {
		    char item = namechars[i] ;
		    if(this.isSymb0l(item)) {
		    	this.skipNosymbol(i);
		    }
		}
	}
	
	/*
	 * is symbol ?
	 */
	private boolean isSymb0l(char c) {
		// Only CJK characters in U+4E00 to U+9FA5, ASCII letters and digits count as non-symbols.
		// Spaces, punctuation and accented letters are symbols.
		if(('\u4E00' <= c && c <= '\u9FA5') || ('a' <= c && c <= 'z') 
				|| ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9')) {
			return false ;
		}else{
			return true ;
		}
	}
	
	/**
	 * Increments every index at or after i. handlerSpanListName scans left to right, so each
	 * symbol shifts the indexes that follow it.
	 */
	private void skipNosymbol(int i) {
	    for(int j = 0 ; j < spanListName.size() ; j++) {
	    	if(spanListName.get(j) >=  i) {
	    		spanListName.set(j, spanListName.get(j)+1);
	    	}
	    }
	}
	
	/*
	 * is matcher part pinyin Number
	 */
	private boolean  isMatcherPartPinyinNumber2(String text) {
		boolean ismatcher = false ;
	
		char c = text.charAt(0) ;
		NumberMapingPinYinFirstNumber(c);

        ArrayList<Integer> indexes = this.NumberMapingPinYinFirstNumber(c);
		
		// Each position of the first typed character is tried in ascending order, and the loop
		// stops at the first one that matches the rest of the text. The rank becomes position plus
		// 4, so matches that start earlier sort first.
		if(indexes.size() != 0) {
			for(int index :  indexes) {
			   orderByMatcher = index + 4;
			   ismatcher = true ;
			   // Spans from the previous candidate are discarded before a later candidate is
			   // tried.
			   if(index != 0) {
				   spanListName.clear();
				   spanListPinyin.clear();
			   }
		       spanListName.add(index);
		       setpinyinspanByFirst(index);
		       if(text.length() > 1) {
		           ismatcher = isMatcherNextChar(index,text);
		       }
               
               if(ismatcher) {
            	   break;
               }
			}
		} else {
		    ismatcher = false ;
		}
		
		return ismatcher ;
	}
	
	/*
	 * indexes of the char in the number-mapped pinyin initials
	 */
	private ArrayList<Integer> NumberMapingPinYinFirstNumber(char c) {
		// Collects every position of c in NumberMapingPinYinFirst in ascending order; for example,
		// 'b' in "abab" gives [1,3].
		int i = 0 ;
		ArrayList<Integer> charindexs = new ArrayList<Integer>();
	
		for(char item : NumberMapingPinYinFirst.toCharArray()) {
			if(c == item) {
				charindexs.add(i);
			}
			i++;
		}
		
		return charindexs ;
	}
	/*
	 * is matcher next char
	 */
	private boolean isMatcherNextChar(int index,String text) {
		 boolean ismatcher = false ;
		
		
		int pinyinmatcherindex = 1;
		
		for(int i = 1 ; i < text.length() ; i ++) {
			char next =  text.charAt(i);
			char[] nextmatchers = getNextMatcherChar(index, pinyinmatcherindex);
			if(next == nextmatchers[1]) {
				setpinyinspan(index,pinyinmatcherindex);
				pinyinmatcherindex++;
				ismatcher = true ;
			} else  if(next == nextmatchers[0]) {
			    index ++ ;
			    pinyinmatcherindex = 1;
			    spanListName.add(index);
			    setpinyinspanByFirst(index);
				ismatcher = true ;
			}  else {
				ismatcher = false ;
				break;
			}
		}
		return ismatcher ;
	}
	
	/**
	 * The pinyin offset of a syllable is the summed length of the syllables before it; for
	 * ["ab","cde","f"] and index 2 it is 5. Offsets use pinyinNumlist lengths even for the letter
	 * pinyin match.
	 */
	private void setpinyinspanByFirst(int index) {
		int sp = 0  ;
		for(int i = 1 ; i <= index ; i++) {
			sp += pinyinNumlist.get(i-1).length() ;
		}
	    spanListPinyin.add(sp);
	}
	
	/**
	 * Same offset plus the position inside the syllable.
	 */
	private void setpinyinspan(int index,int pinyinindex) {
		int sp = 0  ;
		for(int i = 1 ; i <= index ; i++) {
			sp += pinyinNumlist.get(i-1).length() ;
		}
		
		spanListPinyin.add(sp+pinyinindex);
	}
	
	/**
	 * Returns the next syllable's initial in slot 0 and the character at lastindex of the current
	 * syllable in slot 1, with '\0' where either runs past its end.
	 */
	private char[] getNextMatcherChar(int index, int lastindex) {
		   char[] nexts = new char[2];
		   
           char firstNext = '\0';
           if(index + 1 < NumberMapingPinYinFirst.length()) {
        	   firstNext = NumberMapingPinYinFirst.charAt(index +1);
           }
           nexts[0] = firstNext;
           
           String pinyinfind = pinyinNumlist.get(index) ;
           char pinyinNext = '\0';
           if(lastindex < pinyinfind.length()) {
        	   pinyinNext = pinyinfind.charAt(lastindex);
           }
           nexts[1] = pinyinNext ;
           return nexts;
	}
	
	/**
	 * Same lookup as getNextMatcherChar.
	 */
	private char[] getNextMatcherChar2(int index, int lastindex) {
		   char[] nexts = new char[2];
		   new ArrayList<Integer>();
		   
		   char firstNext = '\0';
		   if(index + 1 < NumberMapingPinYinFirst.length()) {
			   firstNext = NumberMapingPinYinFirst.charAt(index +1);
		   }
		   nexts[0] = firstNext;
		   
		   String pinyinfind = pinyinNumlist.get(index) ;
		   char pinyinNext = '\0';
		   if(lastindex < pinyinfind.length()) {
			   pinyinNext = pinyinfind.charAt(lastindex);
		   }
		   nexts[1] = pinyinNext ;
		   return nexts;
	}
	
	/*
	 * marcher pinyin part 
	 */
	private boolean isMatcherPartPinyin(String text) {
		boolean ismatcher = false ;
		int pinyinmatcherindex = 1 ;
		char c = text.charAt(0) ;
		// Only the first occurrence of the first character in firsterOfPinYin is tried. The walk
		// below follows isMatcherNextChar, but over pinyinlist and firsterOfPinYin.
		int index = firsterOfPinYin.indexOf(c);
		if(index != -1) {
		   ismatcher = true ;
    	   spanListName.add(index);
    	   setpinyinspanByFirst(index);
    	   
    	   for(int i = 1 ; i < text.length() ; i ++) {
  			char next =  text.charAt(i);
  			char[] nextmatchers = getNexPinyintMatcherChar(index, pinyinmatcherindex);
  			if(next == nextmatchers[1]) {
  				setpinyinspan(index,pinyinmatcherindex);
  				pinyinmatcherindex++;
  				ismatcher = true ;
  			} else  if(next == nextmatchers[0]) {
  			    index ++ ;
  			    pinyinmatcherindex = 1;
  			    spanListName.add(index);
  			    setpinyinspanByFirst(index);
  				ismatcher = true ;
  			}  else {
  				ismatcher = false ;
  				break;
  			}
  		  }
		}
		
		return ismatcher ;
	}
	
	private boolean matcherByNumber(String text) {
		 boolean ismatcher = false ;
		// Only non-Chinese names are searched here. The position in the joined mapped string is
		// used directly as a name index; for example, "bc" in "abcd" marks [1,2].
		if(!isChinese && numberMapingPinYin.contains(text)){
			 int position = numberMapingPinYin.indexOf(text);
			 for(int i = position ; i < text.length()+position ; i ++) {
				  spanListName.add(i);
			 }
			
			ismatcher = true ;
		}
		return ismatcher ;
	}
	
	private char[] getNexPinyintMatcherChar(int index, int lastindex) {
		   char[] nexts = new char[2];
		   
         char firstNext = '\0';
         if(index + 1 < firsterOfPinYin.length()) {
      	   firstNext = firsterOfPinYin.charAt(index +1);
         }
         nexts[0] = firstNext;
         
         String pinyinfind =  pinyinlist.get(index) ;
         char pinyinNext = '\0';
         if(lastindex < pinyinfind.length()) {
      	   pinyinNext = pinyinfind.charAt(lastindex);
         }
         nexts[1] = pinyinNext ;
         return nexts;
	}
	
	/**
	 * Case-insensitive substring match on the name. Only the first occurrence is highlighted; for
	 * example, "NN" in "Anna" marks [1,2].
	 */
	private boolean marcherByName(String text) {
        boolean ismatcher = false ;
        text = text.toLowerCase();
        String mapString = this.name.toLowerCase() ;
        if(mapString.contains((CharSequence) text)) {
        	setSpanList(spanListName, text, mapString);
        	ismatcher = true ;
        } 
        return ismatcher ;
	}
	
	/**
	 * Plain case-sensitive substring match on the stored phone.
	 */
	private boolean marcherByPhone(String text) {
        boolean ismatcher = false ;
        String mapString = this.phone;
        if(mapString.contains((CharSequence) text)){
        	ismatcher = true ;
        }
		return ismatcher ;
	}
	
	/*
	 * set span list
	 */
	private void setSpanList(List<Integer> spanlist,String text,String mapString) {
		int start = mapString.indexOf(text); 
		if(start != -1) {
			for(int i = 0 ; i < text.length() ; i++) {
				spanlist.add(start + i);
			}
		}
	}
	
	/*
	 * getter spanList
	 */
	public List<Integer> getSpanListName() {
		return spanListName;
	}

	public List<Integer> getSpanListPinyin() {
		return spanListPinyin;
	}
	
	public void setSpanListName(List<Integer> spanListName) {
		this.spanListName = spanListName;
	}

	public void setSpanListPinyin(List<Integer> spanListPinyin) {
		this.spanListPinyin = spanListPinyin;
	}

	/**
	 * Uses the same four fields as equals, so equal contacts hash alike. contactId is folded by
	 * xoring its high and low halves.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (contactId ^ (contactId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		result = prime * result + ((contactUri == null) ? 0 : contactUri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactEntity other = (ContactEntity) obj;
		if (contactId != other.contactId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		
		if (contactUri == null) {
			if (other.contactUri != null)
				return false;
		} else if (!contactUri.equals(other.contactUri))
			return false;
		return true;
	}

	public int getOrderByMatcher() {
		return orderByMatcher;
	}

	public void setOrderByMatcher(int orderByMatcher) {
		this.orderByMatcher = orderByMatcher;
	}

	@Override
	public String toString() {
		return "ContactEntity [name=" + name + ", phone=" + phone + ", contactId=" + contactId
				+ ", contactUri=" + contactUri + "]";
	}

	/**
	 * Sorts ascending by rank. The ranks that isMatcher sets are small, so the subtraction stays
	 * in range.
	 */
	@Override
	public int compareTo(ContactEntity another) {
		return this.orderByMatcher - another.getOrderByMatcher();
	}
	
	/**
	 * Fills every search field in one call and splits the mapped pinyin and the pinyin into
	 * per-syllable lists. A null pinyin or mapingPinYin throws.
	 */
	public void setNameAndPinyinAll(String name,String pinyin,String firsterOfPinYin
			,String mapingPinYin,String mapingFirsterPinYin,boolean isChinese) {
		this.name = name;
		this.pinYin = pinyin;
		this.firsterOfPinYin = firsterOfPinYin;
		this.numberMapingPinYin =  this.replaceSpace(mapingPinYin);
		this.NumberMapingPinYinFirst = mapingFirsterPinYin;
		this.isChinese = isChinese;
		this.pinyinNumlist = new ArrayList<String>();
		for(String s : mapingPinYin.split(" ")) {
			pinyinNumlist.add(s);
		}
		
		pinyinlist = new ArrayList<String>();
		for(String pin : pinYin.split(" ")) {
			pinyinlist.add(pin);
		}
		
	}
	
	/**
	 * Removes only the space character; tabs and other whitespace stay.
	 */
	private  String replaceSpace(String str) {
		StringBuilder sb = new StringBuilder();
		char[] charArrays = str.toCharArray();
		for(char c : charArrays) {
			if(!(c == ' ')) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
