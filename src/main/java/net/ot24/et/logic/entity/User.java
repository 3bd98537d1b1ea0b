/*
 * Holds the account record for the current user as one row of the user table, keyed by uid, with
 * login, balance, package, VIP, SIP, push and contact-backup values kept mostly as strings.
 * getFromDB loads the row for the uid held in EtSetting, and the static helpers test that uid or
 * hand off to Et.Lazy to open the login and register screens. Apart from getAnswerPhone, which
 * falls back to phone, the instance methods only read and write single fields.
 */
package net.ot24.et.logic.entity;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.util.Strings;

@Table(name = "user")
public class User {
	
	@Id(column = "uid")
	private String uid = "";
	/**
	 * Numeric-looking values such as pwd, balance, vip and amount are stored as strings with
	 * string defaults like "0". Callers that do arithmetic must parse them and also handle ""
	 * defaults such as those of mbalance and point.
	 */
	@Property(column = "pwd")
	private String pwd = "000000";
	@Property(column = "pwdtimes")
	private int pwdtimes = 0;
	@Property(column = "phone")
	private String phone = "";
	@Property(column = "unit")
	private String unit = "";
	@Property(column = "answerPhone")
	private String answerPhone = "";  
	@Property(column = "msgver")
	private String msgver = "1";
	@Property(column = "packageId")
	private String packageId = "0";
	@Property(column = "balance")
	private String balance = "0";
	@Property(column = "mbalance")
	private String mbalance = "";
	@Property(column = "point")
	private String point = "";
	@Property(column = "packageSum")
	private String packageSum = "";	
	@Property(column = "vip")
	private String vip = "0";
	@Property(column = "viplimit")
	private String viplimit = "";
	@Property(column = "limitmsg")
	private String limitmsg = "";
	@Property(column = "vipnum")
	private String vipnum = "";
	/**
	 * amountunit has no initializer, and neither do hasGift, hasEnd, mpackage or the sip and push
	 * fields below. These start as null, so callers must check them before calling methods on
	 * them.
	 */
	@Property(column = "amountunit")
	private String amountunit;
	
	@Property(column = "amount")
	private String amount = "0";
	@Property(column = "wallet")
	private String wallet = "0";
	@Property(column = "usertype")
	private String usertype ="0";
	/**
	 * Starts as the dotted string "0.0.0", not as a number.
	 */
	@Property(column = "payListVer")
	private String payListVer = "0.0.0";
	@Property(column = "hasGift")
	private String hasGift;
	@Property(column = "hasEnd")
	private String hasEnd;
	@Property(column = "mpackage")
	private String mpackage;
	
	@Property(column = "sipip")
	private String sipip;
	@Property(column = "sipid")
	private String sipid;
	@Property(column = "sippwd")
	private String sippwd;
	@Property(column = "puship")
	private String puship;
	@Property(column = "pushid")
	private String pushid;
	@Property(column = "pushpwd")
	private String pushpwd;
	@Property(column = "pushtoken")
	private String pushtoken;
	@Property(column = "pushtopic")
	private String pushtopic;
	@Property(column = "verify")
	private String verify="0";
	
	private String huaweiAuthToken="";
	
	
	@Property(column = "friendID")
	private String friendID = "";
	
	/**
	 * friendIsModify and friendInit are the only boolean columns, and both start false.
	 */
	@Property(column = "friendIsModify")
	private boolean friendIsModify = false;
	
	@Property(column = "friendInit")
	private boolean friendInit = false;
	
	@Property(column = "friendMD5")
	private String friendMD5 = "";

	//联系人备份的版本号
	@Property(column = "contactbackupver")
	private String contactbackupver = "0";	
	
	@Property(column = "country")
	private String country = "" ;
	@Property(column = "currency")
	private String currency = "";
	@Property(column = "symbol")
	private String symbol = "";	
	
	@Property(column = "migrate")
	private String migrate = "";
	@Property(column = "usedid")
	private String usedid = "";	
	@Property(column = "packageminute")
	private String packageminute = "";	
	
	public static User getFromDB(){
		// Finds the row whose id equals the uid currently stored in EtSetting. If no row matches,
		// a fresh User with all field defaults is returned, and the code here does not write it to
		// the database.
		User me = Et.DB.findById(EtSetting.getUid(), User.class);
		if(me==null){
			me = new User();
		}
		return me;
	}
	
	public static boolean isNoLogin(Context ctx) {
		// Reads the stored uid from EtSetting rather than any User row, so it can be called before
		// getFromDB. It reports no login when Strings.isEmpty holds for that uid.
		String uid = EtSetting.getUid();
		return Strings.isEmpty(uid) || "" == uid;
	}

	/**
	 * 显示登录界面
	 */
	public static void login(Context ctx) {
		// Navigation is left entirely to Et.Lazy, and no field of User changes.
		Et.Lazy.toLoginActivity();
	}
	
	/**
	 * 显示注册界面
	 */
	public static void registerManu(Context ctx) {
		// Like login, this only forwards to Et.Lazy, here to open the manual registration screen.
		Et.Lazy.toRegisterManuActivity();
	}
	
	@Override
	public String toString() {
		// Includes the credential fields pwd, sippwd and pushpwd, but leaves out others such as
		// mbalance, amount, wallet, usertype, symbol and packageminute, which therefore never
		// appear in this text. It also reads answerPhone directly, so printing never triggers the
		// fallback in getAnswerPhone.
		return "User [uid=" + uid + ", pwd=" + pwd + ", pwdtimes=" + pwdtimes
				+ ", phone=" + phone + ", unit=" + unit + ", answerPhone="
				+ answerPhone + ", msgver=" + msgver + ", packageId="
				+ packageId + ", balance=" + balance + ", point=" + point
				+ ", packageSum=" + packageSum + ", vip=" + vip
				+ ", viplimit=" + viplimit + ", vipnum=" + vipnum 
				+ ", sipip=" + sipip
				+ ", sipid=" + sipid + ", sippwd=" + sippwd + ", puship="
				+ puship + ", pushid=" + pushid + ", pushpwd=" + pushpwd
				+ ", pushtoken=" + pushtoken + ", pushtopic=" + pushtopic
				+ ", verify=" + verify + ", huaweiAuthToken=" + huaweiAuthToken
				+ ", friendID=" + friendID + ", friendIsModify=" + friendIsModify
				+ ", friendInit=" + friendInit + ", friendMD5=" + friendMD5 
				+ ", contactbackupver=" + contactbackupver 
				+ ", country="	+ country + ", currency=" + currency + ", migrate=" + migrate 
				+ ", usedid=" + usedid + "]";
	}
	
	
	public String getMbalance() {
		return mbalance;
	}


	public void setMbalance(String mbalance) {
		this.mbalance = mbalance;
	}

	public String getPackageminute() {
		return packageminute;
	}

	public void setPackageminute(String money) {
		// Stores its argument in packageminute without any conversion.
		this.packageminute = money;
	}

	public String getPayListVer() {
		return payListVer;
	}


	public void setPayListVer(String payListVer) {
		this.payListVer = payListVer;
	}


	public String getUsertype() {
		return usertype;
	}


	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}


	public String getHuaweiAuthToken() {
		return huaweiAuthToken;
	}


	public void setHuaweiAuthToken(String huaweiAuthToken) {
		this.huaweiAuthToken = huaweiAuthToken;
	}


	public String getSymbol() {
		return symbol;
	}


	public String getCurrency() {
		return currency;
	}


	public String getHasGift() {
		return hasGift;
	}


	public void setHasGift(String hasGift) {
		this.hasGift = hasGift;
	}


	public String getHasEnd() {
		return hasEnd;
	}


	public void setHasEnd(String hasEnd) {
		this.hasEnd = hasEnd;
	}


	public String getMyPackage() {
		// The accessor names say MyPackage, but the field and column are mpackage.
		return mpackage;
	}


	public void setMyPackage(String mpackage) {
		this.mpackage = mpackage;
	}


	public String getAmount() {
		return amount;
	}


	public void setAmount(String amount) {
		this.amount = amount;
	}


	public String getWallet() {
		return wallet;
	}


	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getMigrate() {
		return migrate;
	}

	public void setMigrate(String migrate) {
		this.migrate = migrate;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public String getAnswerPhone() {
		// When answerPhone is null or empty, this copies phone into it and returns phone, so a
		// getter call changes the object. For example, with answerPhone "" and phone "123", both
		// the return value and answerPhone become "123". If phone is also empty, "" is stored and
		// returned.
		if(answerPhone==null||answerPhone.equals("")){
			setAnswerPhone(phone);
			return phone;
		}
		return answerPhone;
	}


	public void setAnswerPhone(String answerPhone) {
		this.answerPhone = answerPhone;
	}


	public String getViplimit() {
		return viplimit;
	}


	public void setViplimit(String viplimit) {
		this.viplimit = viplimit;
	}


	public String getLimitmsg() {
		return limitmsg;
	}


	public void setLimitmsg(String limitmsg) {
		this.limitmsg = limitmsg;
	}


	public String getVipnum() {
		return vipnum;
	}


	public void setVipnum(String vipnum) {
		this.vipnum = vipnum;
	}


	public String getAmountunit() {
		return amountunit;
	}


	public void setAmountunit(String amountunit) {
		this.amountunit = amountunit;
	}


	public String getBalance() {
		return balance;
	}


	public void setBalance(String balance) {
		this.balance = balance;
	}


	public String getPoint() {
		return point;
	}


	public void setPoint(String point) {
		this.point = point;
	}


	public String getPackageSum() {
		return packageSum;
	}


	public void setPackageSum(String packageSum) {
		this.packageSum = packageSum;
	}


	public String getUnit() {
		return unit;
	}


	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getPwd() {
		return pwd;
	}
	
	public String getPackageId() {
		return packageId;
	}


	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}


	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	
	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getMsgver() {
		return msgver;
	}


	public void setMsgver(String msgver) {
		this.msgver = msgver;
	}


	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getSipip() {
		return sipip;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public String getSipid() {
		return sipid;
	}

	public void setSipid(String sipid) {
		this.sipid = sipid;
	}

	public String getSippwd() {
		return sippwd;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public String getPuship() {
		return puship;
	}

	public void setPuship(String puship) {
		this.puship = puship;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getPushpwd() {
		return pushpwd;
	}

	public void setPushpwd(String pushpwd) {
		this.pushpwd = pushpwd;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getPushtopic() {
		return pushtopic;
	}

	public void setPushtopic(String pushtopic) {
		this.pushtopic = pushtopic;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getFriendID() {
		return friendID;
	}


	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}


	public boolean isFriendIsModify() {
		return friendIsModify;
	}


	public void setFriendIsModify(boolean friendIsModify) {
		this.friendIsModify = friendIsModify;
	}


	public boolean isFriendInit() {
		return friendInit;
	}


	public void setFriendInit(boolean friendInit) {
		this.friendInit = friendInit;
	}


	public String getFriendMD5() {
		return friendMD5;
	}


	public void setFriendMD5(String friendMD5) {
		this.friendMD5 = friendMD5;
	}


	public int getPwdtimes() {
		return pwdtimes;
	}


	public void setPwdtimes(int times) {
		this.pwdtimes = times;
	}


	public String getMigrateStatus() {
		// Reads the same migrate field as getMigrate, so both getters always agree.
		return migrate;
	}

	public void setMigrateStatus(String migrateStatus) {
		// Writes the same field as setMigrate. Whichever of the two setters runs last decides the
		// value.
		this.migrate = migrateStatus;
	}

	public String getUsedid() {
		return usedid;
	}

	public void setUsedid(String usedid) {
		this.usedid = usedid;
	}


	public String getContactbackupver() {
		// Defaults to "0", kept as a string like the other version fields.
		return contactbackupver;
	}


	public void setContactbackupver(String contactbackupver) {
		this.contactbackupver = contactbackupver;
	}

	
}
