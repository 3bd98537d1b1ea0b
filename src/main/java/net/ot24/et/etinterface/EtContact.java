/*
 * Declares the contact service the business layer works against. It covers loading device contacts
 * and their photos, searching them by number or name, and mapping phone numbers to names and
 * entities. It also covers keeping call-log and friend records and building JSON snapshots and
 * change sets of the contact data. ContactLoader callbacks carry results for the listener-based
 * methods, and content observers can be attached to follow changes. Load states, caching and index
 * contents are fixed by each implementation.
 */
package net.ot24.et.etinterface;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactLoader;
import net.ot24.et.entity.Friend;
import net.ot24.et.entity.MyCallLog;

import org.json.JSONArray;

public interface EtContact {
    
    public static final int DEFAULTPHOTO = -1;
    
    public void startLoad(Context context);
    
    /**
     * The implementation, not this interface, defines what the returned state number means.
     */
    public int getLoadState();
    
    public void loadPhoto(ImageView img, Uri uri, int defaultid, boolean roundeCorner);
    

    /**
     * Unlike matcher, this returns nothing, so results reach the caller only through the listener.
     */
    public void matcherNew(String keywords, final ContactLoader.MatcherListener listener);
    /**
     * 匹配联系人
     * 
     * @param number 电话或者名字
     * 
     * @return 联系人列表,如果是空列表没有找到
     */
    public List<ContactEntity> matcher(String number);
    
    /**
     * 停止上一次的匹配操作
     */
    public void stopLastMatcher();
    
    
    /**
     * Paired with resumeLoadPhoto, so callers can suspend photo loading and restart it later.
     */
    public void pauseLoadPhoto();
    
    public void resumeLoadPhoto();
    
    /**
     * 根据电话号码获取姓名
     * 
     * @param phone 电话号码
     */
    public String getNameByPhone(String phone);
    
    /**
     * 获取好友列表
     * 
     * @return 列表
     */
    public List<ContactEntity> getFriendList();
    
    public ContactEntity getContactEntityByPhone(String mPhone);
    
    public void contactInsert(Context mContext, String phone, String name);
    
    public List<ContactEntity> getContacts();
    
    /**
     * 收藏记录拨号记录
     * @param number 号码
     * @param contacttype 类型
     * @param name 呼叫时输入的名字
     * @param date 拨打时间
     */
    public void insertMyCallLog(String number, int contacttype, String name,
    		Date date, int duration);
    
    /**
     * Batch form of insertMyCallLog that takes entities in place of a number and a name.
     */
    public void insertMyCallLog(List<ContactEntity> number, int contacttype,
    		 Date date, int duration);
    
    /**
     * 收藏记录拨号记录
     * @param number 号码
     * @param contacttype 类型
     * @param name 呼叫时输入的名字
     */
    public void insertCallLog(String number, int contacttype, String name);
    /**
     * 收藏记录拨号记录
     * @param number 号码
     * @param contacttype 类型
     * @param name 呼叫时输入的名字
     * @param date 
     * @param duration 
     */
    public void insertCallLog(String number, int contacttype, String name, 
    		Date date, int duration);
    
    /**
     * 删除我的通话记录项
     * @param tellocal 号码
     */
    public void deleteMyCallLog(String tellocal);
    
    public void deleteMyCallLog(MyCallLog calllog);
    
    public void deleteFriend(Friend friend);
    
    /**
     * 结构数据
     * 
     * @return
     */
    public JSONArray getInitData();
    
    public String getContactMD5();
    
    /**
     * 结构修改的数据
     * 
     * @return
     * [0]新增
     * [1]修改
     * [2]删除 
     */
    public JSONArray[] getModifyData(List<String> mMemtimes);
    
    public void setListener(ContactLoader.Listener listener);
    
    public void setDefaultPhoto(int resid);
    
    /**
     * 设置是否已经是好友了
     * 
     * @param friend
     */
    public void setIsFriend(Friend friend);
    
    /**
     * The first indexer maps each key to one integer. The second maps each key to a further map
     * whose values are integer lists.
     */
    public Map<String, Integer> getFirstIndexer();
    
    public Map<String, HashMap<String, List<Integer>>> getSecondIndexer();
    
    public Map<String, Long> getMapId();
    
    public void contactload(final ContactLoader.ContactLoadListener listener);
    
    public void saveToFriendTable(Friend friend);
    
    /**
     * Register and unregister take the same Context and observer, so a caller should unregister
     * the observer it registered.
     */
    public void registerContentObserver(Context context, ContentObserver observer);
    
    public void unRegisterContentObserver(Context context, ContentObserver observer);
    
    public void refreshCache();
}
