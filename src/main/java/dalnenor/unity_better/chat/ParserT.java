/*
 * Turns chat web-service JSON into message beans for one-to-one and group chat, both for a sent
 * message and for a batch of received ones. Each parser catches every exception itself and returns
 * a bean or list rather than throwing. The receive parsers convert each server timestamp to local
 * time through convertUTCtoLocalTime, and they stamp each message with the parse time and a "-1"
 * percentage.
 */
package dalnenor.unity_better.chat;

import android.app.Activity;

import dalnenor.unity_better.bean.GroupMessage_Info;
import dalnenor.unity_better.bean.Message_Info;
import dalnenor.unity_better.helper.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserT {
	/**
	 * Only ChatID is read. On malformed JSON or a missing key, the error is logged and the new
	 * bean is returned without a message id having been set.
	 */
	public Message_Info parseSendChatResponse(String response){
		Message_Info message = new Message_Info();
		try {
			JSONObject object = new JSONObject(response);
			message.setMessageId(object.getInt("ChatID"));
			
		} catch (JSONException e) {
			Logger.error(e.toString());
		}catch (Exception e) {
			Logger.error(e.toString());
		}
		return message;
	}
	
	/**
	 * The messages list is attached only after every entry has parsed. For example, if the second
	 * of two entries lacks "Mode", getMessageT() stays null. The received-id list is always
	 * attached, and it is always empty.
	 */
	public MessageR parseReceiveChatResponse(String response){
		MessageR messageT = new MessageR();
		LinkedList<Integer> receivedIds = new LinkedList<Integer>();
		List<Message_Info> messageList = new ArrayList<Message_Info>();
		 try {  
		        JSONObject mainObj = new JSONObject(response);
		        JSONArray jsonArray = mainObj.getJSONArray("data");

		        for ( int i = 0; i < jsonArray.length(); i++){
		           
		        Message_Info info = new Message_Info();
		        info.setMessage(jsonArray.getJSONObject(i).getString("Message"));
		        info.setSenderId(jsonArray.getJSONObject(i).getInt("SenderID"));
		        info.setReciverId(jsonArray.getJSONObject(i).getInt("ReceiverID"));
		        // The current-user id is filled from ReceiverID, the same value as the receiver
		        // id.
		        info.setIdCurrentUser(jsonArray.getJSONObject(i).getInt("ReceiverID"));
		        info.setTime(convertUTCtoLocalTime(jsonArray.getJSONObject(i).getString("TimeStamp")));
		        info.setFile(jsonArray.getJSONObject(i).getString("FullImage"));
		        info.setThumnail(jsonArray.getJSONObject(i).getString("ThumbImage"));
		        info.setMessageId(jsonArray.getJSONObject(i).getInt("ChatID"));
		        // This stores the parse time, not the message time, which is held in the converted
		        // TimeStamp.
		        info.setTimeInMillies(""+System.currentTimeMillis());
		        info.setPercentage("-1");
		        info.setMode(jsonArray.getJSONObject(i).getString("Mode"));
		        messageList.add(info);
		        
		        
		        
		        }
		        
		        messageT.setMessageT(messageList);
		    } 
		    catch(Exception e) {
		        e.printStackTrace();
		    }
		 messageT.setReceivedId(receivedIds);
		
		return messageT;
		
	}
	
	public GroupMessage_Info parseSendGroupChatResponse(String response){
		GroupMessage_Info message = new GroupMessage_Info();
		try {
			JSONObject object = new JSONObject(response);
			// ErrCode 0 gives an empty message plus ChatID. Any other code stores the first
			// ErrString entry as the message and sets no id, and callers compare that text.
			if(object.getInt("ErrCode")==0){
				message.setMessage("");
				message.setMessageId(object.getInt("ChatID"));
			}else{
				JSONArray jsonArray = object.getJSONArray("ErrString");
				message.setMessage(jsonArray.getString(0));
			}
			
		} catch (JSONException e) {
			Logger.error(e.toString());
		}catch (Exception e) {
			Logger.error(e.toString());
		}
		return message;
	}
	
	/**
	 * The result is never null: it is empty when ErrCode is non-zero, and partial if an entry or a
	 * parseInt of loginID or _chatid throws.
	 */
	public List<GroupMessage_Info> parseReceiveGroupChatResponse(String response,String loginID,Activity a,String _chatid){
		Logger.info("Lst Message Id:--"+_chatid);
		List<GroupMessage_Info> messageList = new ArrayList<GroupMessage_Info>();
		 try {  
		        JSONObject mainObj = new JSONObject(response);
		    if(mainObj.getInt("ErrCode")==0){
		        JSONArray jsonArray = mainObj.getJSONArray("data");

		        for ( int i = 0; i < jsonArray.length(); i++){
		        	JSONObject obj = jsonArray.getJSONObject(i);
		        	// With _chatid "0", every entry is kept. Otherwise entries whose UserID equals
		        	// loginID are skipped. For example, with loginID "7" and _chatid "12", an
		        	// entry from user 7 is dropped and one from user 9 is kept.
		        	if(Integer.parseInt(_chatid) == 0 || (obj.getInt("UserID")!=Integer.parseInt(loginID))){
		        	GroupMessage_Info info = new GroupMessage_Info();
		        	info.setMessage(obj.getString("Message"));
		        	info.setGrpId(obj.getInt("GroupID"));
		        	info.setMode(obj.getString("Mode"));
		        	info.setTime(convertUTCtoLocalTime(obj.getString("MessageTime")));
		        	info.setFile(obj.getString("FullImage"));
		        	info.setMessageId(obj.getInt("GroupMessageID"));
		        	info.setThumnail(obj.getString("ThumbImage"));
		        	info.setPercentage("-1");
		        	info.setTimeInMillies(String.valueOf(System.currentTimeMillis()));
		        	info.setSenderId(obj.getInt("UserID"));
		        	info.setLoginUserId(Integer.parseInt(loginID));
		        	info.setSenderName(obj.getString("Username"));
		        	// Only when _chatid is "0" are the login user's own entries kept, and those
		        	// are flagged as delivered.
		        	if(Integer.parseInt(_chatid) == 0 && (obj.getInt("UserID")==Integer.parseInt(loginID))){
		        		info.setIdDeliverd(true);
		        	}
		        	messageList.add(info);
		        	}
		        }
		    }        
		    } 
		    catch(Exception e) {
		        e.printStackTrace();
		    }
		 return messageList;
	}
	
	 /**
	  * Adds the device's zone and DST offset in force at the parsed time to it. Example: with an offset
	  * of +5:30 (19800000 ms), 10:00:00 AM becomes 03:30:00 PM. Returns an empty string if parsing
	  * fails.
	  */
	 private String convertUTCtoLocalTime(String utcTime){
	        // The parse pattern is pinned to English so that "AM"/"PM" in the server string match
	        // on any device locale.
	        SimpleDateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
	        Date result = null;
	        String calendarStr="";
	        Calendar c = Calendar.getInstance();
	        int offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
	        try
	        { 
	            // The string is read as wall time in the device's default zone, and the offset is
	            // then added on top of that.
	            result = writeFormat.parse(utcTime);
	            Calendar cal1 = Calendar.getInstance();
	            cal1.setTime(result);
	            // This replaces the current-time offset from above with the offset in force at the
	            // parsed instant, so a DST change between the two is respected.
	            offset = cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET);
	            Calendar c1 = Calendar.getInstance();
	            c1.setTime(cal1.getTime());
	            c1.add(Calendar.MILLISECOND, offset);
	            // This pattern uses the default locale, so the AM/PM marker in the output may
	            // follow the device language, unlike the English-only input.
	            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
	            calendarStr = format2.format(c1.getTime());
	            System.out.println("Time with AM/PM field : " + calendarStr);
	        } catch (Exception e){
	            e.printStackTrace();  
	        }
	        
	        return calendarStr;
	    }

}
