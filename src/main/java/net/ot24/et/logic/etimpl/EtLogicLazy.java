/*
 * Resets the stored logic version whenever the inherited delete-all-database hook runs.
 */
package net.ot24.et.logic.etimpl;

import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.logic.db.LogicSetting;

public abstract class EtLogicLazy extends EtLazy{
  
	@Override
	public void dbWillAllDel(){
		LogicSetting.resetVer();
	}
	 
}
