package dalnenor.unity_better.chat;

import dalnenor.unity_better.bean.Message_Info;

/**
 * 
 * this is used to listener sender
 */
public interface SendRequestListner {
	
	/**
	 * success message send successfully
	 * @param messageInfo
	 * 			bean info of message
	 */
	public void onSuccess(Message_Info messageInfo);
	
	/**
	 * json parsing fail 
	 * @param message
	 * 		description 
	 */
	public void onParserFail(String message);
	
	/**
	 * network issue
	 * @param message
	 * 			description 
	 */
	public void onFail(String message);
	
	/**
	 * 
	 * @param message
	 * 			description
	 */
	public void onSend(String message);
}
