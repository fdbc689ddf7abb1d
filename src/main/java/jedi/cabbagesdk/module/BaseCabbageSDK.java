package jedi.cabbagesdk.module;

import android.graphics.Bitmap;
import android.os.Bundle;

import jedi.cabbagesdk.module.model.CabbageSDKACHV;

/**
 * 游戏与SDK交互ＡＰＩ接口类
 */
public interface BaseCabbageSDK {

	/**
	 * 提交角色成长发生的事件，例如角色升级、升级VIP等等
	 * @param achv	SDK的成就系统数据模型
	 * @see CabbageSDKACHV
	 */
	public void submitACHV(CabbageSDKACHV achv);
	
	/**
	 * 调用SDK的支付接口。
	 * @param bundle 支付参数
	 */
	public void pay(Bundle bundle);
	
	/**
	 * 调用SDK的登录接口，在用户要求登录、切换账号和自动登录时调用。
	 */
	public void login();
	
	/**
	 * 调用SDK的注销接口。此操作多在用户要求切换账号时与登录操作
	 * {@link #login()}顺序触发。
	 */
	public void logout();
	
	/**
	 * 调用SDK的退出接口。
	 */
	public void exitApp();
	
	/**
	 * 调用托管游戏事件，需要传递当前游戏窗口的图像。
	 * @param bitmap 当前游戏窗口的截屏
	 */
	public void startCpaturer(Bitmap bitmap);

}
