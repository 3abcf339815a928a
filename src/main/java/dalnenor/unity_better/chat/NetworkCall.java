package dalnenor.unity_better.chat;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.bean.GroupMessage_Info;
import dalnenor.unity_better.bean.Message_Info;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.support.GroupChatFragment;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs a network call on the calling thread, parses the reply and updates the UI. The constructor
 * used decides which methods work: sendRequest and receiveRequest cast mActivity to ChatActivity,
 * and the group methods cast fragment to GroupChatFragment.
 */
public class NetworkCall 
{
	/**
	 * It holds callback reference of SendlistnerCalBback to provide method to send request
	 */
	private final SendRequestListner sendListner;
	
	/**
	 * It holds callback reference of ReceiveListnerCallBack to provide callback to receive request
	 */
	private final ReceiveRequestListner receiveListner;
	
	/**
	 * It holds reference of UpdateView  to update the view
	 */
	private final UpdateView updatedView;
	
	private final Activity mActivity;
	
	private final Fragment fragment;
	
	/**
	 * constructor without any callback, activity or fragment
	 */
	public NetworkCall() {
		// Every collaborator stays null, and the request methods dereference them, so this
		// instance cannot send or receive.
		this.sendListner = null;
		this.receiveListner = null;
		this.updatedView = null;
		this.mActivity = null;
		this.fragment = null;
	}
	
	
	/**
	 * Constructor with the activity used for UI operation
	 * @param acitivity
	 * 			holds object of android.app.Activity
	 */
	public NetworkCall(Activity acitivity) {
		// mActivity is set and fragment stays null, so only sendRequest and receiveRequest are
		// usable from this instance.
		this.sendListner = new SendListner();
		this.receiveListner = new ReceiveListner();
		this.updatedView = new UpdateView(acitivity);
		this.mActivity = acitivity;
		this.fragment = null;
	}
	
	/**
	 * Constructor with the fragment used for UI operation
	 * @param fragment
	 * 			holds object of androidx.fragment.app.Fragment
	 */
	public NetworkCall(Fragment fragment) {
		// fragment is set and mActivity stays null, in UpdateView as well, so only the group
		// methods are usable from this instance.
		this.sendListner = new SendListner();
		this.receiveListner = new ReceiveListner();
		this.updatedView = new UpdateView(fragment);
		this.fragment = fragment;
		this.mActivity = null;
	}
	
	/**
	 * this method is used by user to send the request 
	 * @param nameValuePairs
	 * 			to add web service parameters
	 * @param Url
	 * 			url used to hit
	 * @param v
	 * 			view of the sent message
	 * @param uid 
	 * 				message id from UI
	 * @return message information
	 */
	public synchronized Message_Info sendRequest( List<NameValuePair> nameValuePairs,String Url,View v,String uid){
		// synchronized, so sends on one instance run one at a time; the network call blocks the
		// calling thread.
		Message_Info messageInfo = null;
		
		String sentResponse = NetworkManager.networkHitForUser(Url,nameValuePairs);
		Logger.e("Response-->"+sentResponse);
		// A null response counts as a connection failure and reaches onFail.
		if(sentResponse!=null){
			ParserT parserT = new ParserT();
			messageInfo = parserT.parseSendChatResponse(sentResponse);
			// The server message id is what UpdateView records in messList; an id of 0 leaves the
			// view unchanged.
			if(messageInfo != null){
				((ChatActivity)mActivity).focusDownScroll();
				updatedView.addView(v,messageInfo.getMessageId(),uid);
				
			}else{
				Logger.warn("Service response of send chat is null");
				sendListner.onParserFail("sorry ,Unable to parse response :(");
			}
		}else{
			updatedView.addView(v,0,"fail");
			Logger.warn("Check your connection");
			sendListner.onFail("sorry ,connection failed :(");
		}
		return messageInfo;
	}
	
	/**
	 * this method is used by user to send the request and update view at the end 
	 * @param nameValuePairs
	 * 			to add web service parameters
	 * @param url
	 * 			url used to hit
	 * @return received messages, or null if none
	 */
	public synchronized MessageR receiveRequest(List<NameValuePair> nameValuePairs,String url){
		// Returns null on connection failure, on an empty parse result, or when no message list
		// came back. Callers treat null as nothing received.
		MessageR message = null;
		
		String responseRec = NetworkManager.networkHitForUser(url,nameValuePairs);
		
		if(responseRec != null){
			ParserT parserT = new ParserT();
			message = parserT.parseReceiveChatResponse(responseRec);
			if(message != null){
				// messageT is null when ParserT hit an error mid-parse, so that case is reported
				// as no message and null is returned instead of an empty MessageR.
				if(message.getMessageT()!= null){
					((ChatActivity)mActivity).setRecievedMessage(message);
					receiveListner.onMessageReceived(message);
				}else{
					receiveListner.onMessageReceived(null);
					message = null;
				}
			}else{
				receiveListner.onParserFail("sorry ,Unable to parse response :(");
			}
		}else{
			Logger.warn("sorry ,connection failed :(");
			receiveListner.onFail("sorry ,connection failed :(");
		}
		return message;
	}
	
	/**
	 * this method is used by user to send the request and update view at the end 
	 * @param nameValuePairs
	 * 			to add web service parameters
	 * @param url
	 * 			url used to hit
	 * @param loginUserId
	 * 			id of the logged in user
	 * @return message information
	 */
	public List<GroupMessage_Info> receiveGroupFrgRequest(List<NameValuePair> nameValuePairs,String url,String loginUserId){
		List<GroupMessage_Info> message = null;
		
		String responseRec = NetworkManager.networkHitForUser(url,nameValuePairs);
		if(responseRec != null){
			ParserT parserT = new ParserT();
			// Index 2 of nameValuePairs must hold the last chat id as an integer string. A shorter
			// list throws here, and a non-numeric value makes the parser drop every row.
			message = parserT.parseReceiveGroupChatResponse(responseRec,loginUserId,mActivity,nameValuePairs.get(2).getValue());
			// The parser returns an empty list rather than null, so the fragment is updated even
			// when nothing new arrived.
			if(message != null){
				((GroupChatFragment)fragment).setRecievedMessage(message);
			}else{
				receiveListner.onMessageReceived(null);
			}
		}else{
			Logger.warn("sorry ,connection failed :(");
			receiveListner.onFail("sorry ,connection failed :(");
		}
		return message;
	}
	
	/**
	 * this method is used by user to send the request 
	 * @param nameValuePairs
	 * 			to add web service parameters
	 * @param Url
	 * 			url used to hit
	 * @param v
	 * 			view of the sent message
	 * @param uid 
	 * 				message id from UI
	 * @return message information
	 */
	public GroupMessage_Info sendGroupFrgChat( List<NameValuePair> nameValuePairs,String Url,View v,String uid){
		// Not synchronized, unlike sendRequest. A failed connection returns null without calling
		// any listener.
		GroupMessage_Info messageInfo = null;
		
		String sentResponse = NetworkManager.networkHitForUser(Url,nameValuePairs);
		if(sentResponse!=null){
			ParserT parserT = new ParserT();
			messageInfo = parserT.parseSendGroupChatResponse(sentResponse);
			if(messageInfo != null){
				// The parser sets an empty message on success and the first ErrString entry
				// otherwise; this exact server text triggers the membership dialog.
				if(messageInfo.getMessage().equalsIgnoreCase("User is not related to this group")){
					((GroupChatFragment)fragment).showDialogForGroup("You are not related this group.");
				}else{
					// A null view means there is no row to mark; then only onParserFail fires.
					if(v!=null){
						((GroupChatFragment)fragment).focusDownScroll();
						updatedView.addGroupFrgView(v,uid);
					}else{
						Logger.warn("Service response of send chat is null");
						sendListner.onParserFail("sorry ,Unable to parse response :(");
					}
				}
			}
		}
		return messageInfo;
	}
	
	
	
	// Default send callback that only logs
	private class SendListner implements SendRequestListner {
		
		public SendListner() {
			
		}

		@Override
		public void onSuccess(Message_Info message) {
			if(message!=null)
			Logger.info(message.getMessage());
		}

		@Override
		public void onFail(String message) {
			Logger.error(message);
		}

		@Override
		public void onParserFail(String message) {
			Logger.error(message);
		}
		
		@Override
		public void onSend(String message) {
		}

	}


	// Default receive callback that only logs
	private class ReceiveListner implements ReceiveRequestListner {
		
		public ReceiveListner() {
			
		}

		@Override
		public void onMessageReceived(MessageR message) {
			if(message!= null){
			Logger.info("Message recieved from other end");
			}else{
				Logger.info("No message recieved from other end");
			}
		}

		@Override
		public void onFail(String message) {
			Logger.error(message);
		}

		@Override
		public void onParserFail(String message) {
			Logger.error(message);
		}
		
		@Override
		public void onDeliverdId(LinkedList<Integer> deliverdId) {
			// deliverdId must not be null, since toString is called on it.
			Logger.info(deliverdId.toString());
		}

	}
}
