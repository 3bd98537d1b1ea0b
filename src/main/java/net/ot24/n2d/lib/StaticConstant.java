package net.ot24.n2d.lib;

/**
 * Holds only the DialogType enum.
 */
public class StaticConstant {

	/**
	 * Each constant names the class, method and condition that shows a dialog, written as
	 * Class_Method_Condition. A numeric suffix is an error code written without its minus sign.
	 * For example, _301 stands for -301, and _100_101_102 covers -100, -101 and -102 together, as
	 * its own comment states. The "static" here is redundant because a nested enum is always
	 * static. The semicolon after the closing brace is an empty declaration and has no effect.
	 * ordinal() and values() follow declaration order. If any code stores or compares ordinals,
	 * inserting or reordering constants shifts every later value, while appending at the end keeps
	 * the existing ones. Renaming a constant changes what name() and valueOf() return, so any
	 * stored name would no longer match. The names must stay unique because they are the only key
	 * here. Spelling in the names, such as Lenght, is part of the identifier and must match
	 * everywhere it is used.
	 */
	public static enum DialogType {  
		/**CallService OnStart Nologin*/
    	CallService_OnStart_Nologin,
    
    	/**CallService OnStart GetNetWorkState NET_DIS */
    	CallService_OnStart_GetNetWorkState_NET_DIS,
    	
    	/**CallService MakeSipCall Fail */
    	CallService_MakeSipCall_Fail,

    	/**CallService CallTask_OnAsk*/
    	CallService_CallTaskOnAsk,

    	/**CallService CallTask_OnError*/
    	CallService_CallTaskOnError,

	/**BaseTask handleResponse JSONException*/
	BaseTask_HandleResponse_JSONException,

	/**BaseTask handleCommonError Loss100*/
	BaseTask_HandleCommonError_Loss100,

	/**BaseTask handleCommonError -100 -101 -102*/
	BaseTask_HandleCommonError_100_101_102,
	
	/**BaseTask handleCommonError -103 -104*/
    	BaseTask_HandleCommonError_103_104,
    	
    	/**BaseTask HandleCommonError -301*/	
   	BaseTask_HandleCommonError_301,    

    	/**BaseTask HandleCommonError -302*/
    	BaseTask_HandleCommonError_302,

    	/**BaseTask dialogNoNetworkException*/
    	BaseTask_DialogNoNetworkException,

    	/**BaseTask dialogHttpException*/
    	BaseTask_DialogHttpException,

    	/**BaseTask dialogNetException*/
    	BaseTask_DialogNetException,

    	/**CallLogsAdapter is delGroupCallLog*/
		CallLogsAdapter_IsDeleteGroupCallLog,

    	/**PackageAdapter cancelCombo*/
		PackageAdapter_CancelCombo,

    	/**LoginActivity onLoginBtnClick DialogValidateLoginName*/
		LoginActivity_OnLoginBtnClick_ValidateLoginName,

    	/**LoginActivity onLoginBtnClick DialogvalidateLoginPwd*/
		LoginActivity_OnLoginBtnClick_validateLoginPwd,

	/**LoginActivity onLoginBtnClick LoginManuTask onError*/
		LoginActivity_OnLoginBtnClick_LoginManuTask_OnError,

	/**RegisterManuActivity check num length*/
		RegisterManuActivity_CheckNum_Lenght,

   	/**RegisterManuActivity check num format*/
		RegisterManuActivity_CheckNum_Format,

    	/**RegisterManuActivity startRegisterManuTask OnError 201*/
		RegisterManuActivity_StartRegisterManuTask_OnError_201,

	/**RegisterManuActivity startRegisterManuTask OnError ELSE*/
		RegisterManuActivity_StartRegisterManuTask_OnError_ELSE,

    	/**RegisterManuActivity startRegisterManuTask onSuccess*/
		RegisterManuActivity_StartRegisterManuTask_onSuccess,

    	/**RegisterVerifyActivity check CheckNum IS empty*/
		RegisterVerifyActivity_CheckNum_IsEmpty,

    	/**RegisterVerifyActivity start RegisterManuTask OnError*/
		RegisterVerifyActivity_StartRegisterManuTask_OnError,

    	/**RegisterVerifyActivity start RegisterManuTask OnSuccess Verify True*/
		RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_True,

    	/**RegisterVerifyActivity start RegisterManuTask OnSuccess Verify ELSE*/
		RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_ELSE,

    	/**RegisterVerifyActivity start RegVerifyTask OnError*/
		RegisterVerifyActivity_StartRegverifyTask_OnError,

    	/**AlipyActivity setCharge OnError */
		AlipyActivity_SetCharge_OnError,

    	/**ChargeEntryActivity startChargeTask OnError */
		ChargeEntryActivity_StartChargeTask_OnError,

    	/**ChargeEntryActivity startChargeTask OnSuccess */
		ChargeEntryActivity_StartChargeTask_OnSuccess,

    	/**MessageCenterActivity initListView listView setOnItemLongClickListener */
		MessageCenterActivity_InitListView_ListView_SetOnItemLongClickListener,

    	/**MessageCenterActivity DeleteMsgDialog */
		MessageCenterActivity_DeleteMsgDialog,

    	/**VipActivity showUpdateVIP */
		VipActivity_ShowUpdateVIP,

    	/**AnswerNumberActivity executeEvent Check format*/
		AnswerNumberActivity_ExecuteEvent_Check_Format,

    	/**AboutUsActivity qQBtnHandle */
		AboutUsActivity_QQBtnHandle,

    	/**GetPwdActivity check Account Check Check format */
		GetPwdActivity_CheckAccount_Check_Format,

    	/**GetPwdActivity fetchResultTip */
		GetPwdActivity_FetchResultTip,

    	/**ModifyPwdActivity checkPwd OldPassword Check format */
		ModifyPwdActivity_CheckPwd_OldPassword_Format,

    	/**ModifyPwdActivity checkPwd NewPassword Check format */
		ModifyPwdActivity_CheckPwd_NewPassword_Format,

    	/**ModifyPwdActivity checkPwd NewPasswordAgain Check format */
		ModifyPwdActivity_CheckPwd_NewPasswordAgain_Format,

    	/**ModifyPwdActivity checkPwd Between NewPassword AND Oldpassword*/
		ModifyPwdActivity_CheckPwd_Between_NewPassword_OldPassword,

    	/**ModifyPwdActivity checkPwd OldPassword check LENGTH*/
		ModifyPwdActivity_CheckPwd_OldPassword_Length,

    	/**ModifyPwdActivity checkPwd NewPassword AND NewPasswordAgain  check LENGTH*/
		ModifyPwdActivity_CheckPwd_NewPassword_NewPasswordAgain_Length,

    	/**ModifyPwdActivity checkPwd Between NewPassword AND NewPasswordAgain*/
		ModifyPwdActivity_CheckPwd_Between_NewPassword_NewPasswordAgain,

    	/**ModifyPwdActivity checkPwd LENGTH format Error*/
		ModifyPwdActivity_CheckPwd_Length_OnError,

    	/**ModifyPwdActivity startModifyTask OnError -302*/
		ModifyPwdActivity_StartModifyTask_OnError_302,

    	/**ModifyPwdActivity startModifyTask OnError ELSE*/
		ModifyPwdActivity_StartModifyTask_OnError_ELSE,

    	/**ModifyPwdActivity ToResultActivity */
		ModifyPwdActivity_ToResultActivity,

    	/**MoreAppActivity startUpdataTask onError*/
		MoreAppActivity_StartUpdataTask_onError,

    	/**MoreAppActivity handleForceUpdate NO*/
		MoreAppActivity_HandleForceUpdate_No,

    	/**MoreAppActivity handleForceUpdate YES*/
		MoreAppActivity_HandleForceUpdate_Yes,

    	/**MoreAppActivity Download*/
		MoreAppActivity_Download,
	
    	/**PhoneStoreActivity showDownloadSelectDialog*/
		PhoneStoreActivity_ShowDownloadSelectDialog,

    	/**SettingActivity ShowVipInfo*/
		SettingActivity_ShowVipInfo,

    	/**SettingActivity bindnumItemInit*/
		SettingActivity_BindnumItemInit,

    	/**MainActivity showUpdateTip*/
		MainActivity_ShowUpdateTip,

    	/**CallLogsAdapter is delChildCallLog 1*/
		CallLogsAdapter_IsDeleteChildCallLog_1,

    	/**CallLogsAdapter is delChildCallLog 2*/
		CallLogsAdapter_IsDeleteChildCallLog_2,

    	/**ContactActivity askandUploadContact*/
		ContactActivity_AskandUploadContact,

    	/**MainActivity handleLoginAuto onError_-301 */
		MainActivity_HandleLoginAuto_onError_301,

    	/**MainActivity handleLoginAuto onError_-302 */
		MainActivity_HandleLoginAuto_onError_302,

    	/**MainActivity handleLoginAuto onError ELSE */
		MainActivity_HandleLoginAuto_onError_ELSE,

    	/**loginutils loginin CallScreen*/
    	LoginUtils_LogininCallscreen

	}; 
	
}
