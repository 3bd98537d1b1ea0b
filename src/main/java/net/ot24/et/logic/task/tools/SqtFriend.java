package net.ot24.et.logic.task.tools;

import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.D;

/**
 * 好友同步状态的调试输出
 */
public class SqtFriend {
	public static void DeBugSqtFriendMsg(User user) {
		D.i("SqtFriend friendID=" + user.getFriendID() + ", friendMD5=" + user.getFriendMD5()
				+ ", friendInit=" + user.isFriendInit() + ", friendIsModify=" + user.isFriendIsModify());
	}
}
