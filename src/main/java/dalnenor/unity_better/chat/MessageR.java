package dalnenor.unity_better.chat;

import dalnenor.unity_better.bean.Message_Info;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to hold message receive consist of message and deliverd id 
 */
public class MessageR {
	/**
	 * holds list of message to receive
	 */
	private List<Message_Info> messageT;

	/**
	 * received message id are stored in this list
	 */
	private LinkedList<Integer> receivedId;

	/**
	 * Either list is null until set; ParserT always sets receivedId but leaves messageT null when
	 * the reply fails to parse.
	 */
	public List<Message_Info> getMessageT() {
		return messageT;
	}

	public void setMessageT(List<Message_Info> messageT) {
		this.messageT = messageT;
	}

	public LinkedList<Integer> getReceivedId() {
		return receivedId;
	}

	public void setReceivedId(LinkedList<Integer> receivedId) {
		this.receivedId = receivedId;
	}
}
