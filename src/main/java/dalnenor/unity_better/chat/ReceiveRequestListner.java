package dalnenor.unity_better.chat;

import java.util.LinkedList;

/**
 * 
 * This is receive request call back interface
 *
 */
public interface ReceiveRequestListner {
	/**
	 * if success fully received message 
	 * @param message
	 * 			message recieved from receiver
	 */
	public void onMessageReceived(MessageR message);

	/**
	 * message received
	 * @param deliverdId
	 * 			ids of delivered messages
	 */
	public void onDeliverdId(LinkedList<Integer> deliverdId);

	/**
	 * netowrk issue
	 * @param message
	 * 			description
	 */
	public void onFail(String message);

	/**
	 * parser issue
	 * @param message
	 * 			description
	 */
	public void onParserFail(String message);

}
