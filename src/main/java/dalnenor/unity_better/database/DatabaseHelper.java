/*
 * Stores the app's local SQLite data through ORMLite: the signed-in user's profile, followships,
 * one-to-one and group chat messages, per-conversation and per-group summary rows, tutorial
 * progress, and several per-user exercise, plan and journal records. Callers build one helper and
 * then call its save, update, fetch, clear and delete methods. Each of these gets a cached
 * RuntimeExceptionDao from the matching lazy getter, finds rows with a query builder, then
 * creates, updates or deletes them. Chat flows touch two tables together: message rows are written
 * by chatMessage or groupChatMessage, while the FriendChatBean or GroupDetailsBean summary for the
 * same pair or group carries the last message and unread count. Most data methods catch Exception,
 * print the stack trace and fall back to null, 0, false, an empty string or doing nothing, so
 * callers do not see database errors.
 */
package dalnenor.unity_better.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dalnenor.unity_better.bean.Daily_Journal_Bean;
import dalnenor.unity_better.bean.FriendChatBean;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.bean.GroupMessage_Info;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.bean.Message_Info;
import dalnenor.unity_better.bean.MyRecoveryCapitalPlansBeans;
import dalnenor.unity_better.bean.Step12_Exercise_Bean;
import dalnenor.unity_better.bean.Step_123_Exercise_Bean;
import dalnenor.unity_better.bean.UserFollowShipBean;
import dalnenor.unity_better.helper.Logger;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Subclass of OrmLiteSqliteOpenHelper, so Android calls onCreate when the database file does not
 * exist yet and onUpgrade when the stored version is below DATABASE_VERSION. Both receive a
 * ConnectionSource that ORMLite manages.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "unity_database.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 2;

	// cached DAO objects, created lazily
	private RuntimeExceptionDao<LoginUserBean, Integer> loginUserRuntimeDao = null;
	/**
	 * Each DAO field stays null until its getter first runs, then holds that instance for reuse.
	 * close() sets only loginUserRuntimeDao back to null, so the other fields keep the instances
	 * created before closing.
	 */
	private RuntimeExceptionDao<UserFollowShipBean, Integer> userFollowRuntimeDao = null;
	private RuntimeExceptionDao<Message_Info, Integer> messageInfoRuntimeDao = null;
	private RuntimeExceptionDao<FriendChatBean, Integer> friendChatBeanRuntimeDao = null;
	private RuntimeExceptionDao<GroupMessage_Info, Integer> groupMessageInfoRuntimeDao = null;
	private RuntimeExceptionDao<GroupDetailsBean, Integer> groupInfoRuntimeDao = null;
	private RuntimeExceptionDao<LoginUserTutorialState, Integer> loginUserTutRuntimeDao = null;
	private RuntimeExceptionDao<Step12_Exercise_Bean, Integer> step12ExerRuntimeDao = null;
	private RuntimeExceptionDao<MyRecoveryCapitalPlansBeans, Integer> myRecoveryCapitalPlanDao = null;
	private RuntimeExceptionDao<Step_123_Exercise_Bean, Integer> step123ExerRuntimeDao = null;
	private RuntimeExceptionDao<Daily_Journal_Bean, Integer> dailyJournalRuntimeDao = null;

	private Context _context;

	/**
	 * Passes the fixed file name and version to the ORMLite parent with a null cursor factory.
	 * onCreate or onUpgrade runs later, when the parent first opens a connection, not inside this
	 * constructor.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		_context = context;
	}

	/**
	 * Lazy getter pattern shared by all eleven DAO getters. getRuntimeExceptionDao builds a DAO
	 * that rethrows SQLException as an unchecked RuntimeException. The data methods' catch of
	 * Exception covers both that and the checked SQLException thrown by query builders.
	 */
	public RuntimeExceptionDao<LoginUserBean, Integer> getLoginUserDao() {
		if (null == loginUserRuntimeDao) {
			loginUserRuntimeDao = getRuntimeExceptionDao(LoginUserBean.class);
		}
		return loginUserRuntimeDao;
	}

	/**
	 * Shared by the two followship readers, by saveLoginUserFollowShipData and by
	 * deleteUserFollowShipData.
	 */
	public RuntimeExceptionDao<UserFollowShipBean, Integer> getUserFollowShipDao() {
		if (null == userFollowRuntimeDao) {
			userFollowRuntimeDao = getRuntimeExceptionDao(UserFollowShipBean.class);
		}
		return userFollowRuntimeDao;
	}

	/**
	 * Returns the DAO for one-to-one message rows, used for inserts, delivery and download
	 * updates, conversation queries, clearing and the age-based purge.
	 */
	public RuntimeExceptionDao<Message_Info, Integer> getMesaageInfoDao() {
		if (null == messageInfoRuntimeDao) {
			messageInfoRuntimeDao = getRuntimeExceptionDao(Message_Info.class);
		}
		return messageInfoRuntimeDao;

	}

	public RuntimeExceptionDao<GroupMessage_Info, Integer> getGroupMesaageInfoDao() {
		if (null == groupMessageInfoRuntimeDao) {
			groupMessageInfoRuntimeDao = getRuntimeExceptionDao(GroupMessage_Info.class);
		}
		return groupMessageInfoRuntimeDao;
	}

	/**
	 * Serves the per-pair conversation summary rows that hold the last message, its time and the
	 * unread push count.
	 */
	public RuntimeExceptionDao<FriendChatBean, Integer> getFriendChatBeanDao() {
		if (null == friendChatBeanRuntimeDao) {
			friendChatBeanRuntimeDao = getRuntimeExceptionDao(FriendChatBean.class);
		}
		return friendChatBeanRuntimeDao;
	}

	/**
	 * Also called from onUpgrade to run the raw ALTER TABLE that adds the groupImage column.
	 */
	public RuntimeExceptionDao<GroupDetailsBean, Integer> getGroupBeanDao() {
		if (null == groupInfoRuntimeDao) {
			groupInfoRuntimeDao = getRuntimeExceptionDao(GroupDetailsBean.class);
		}
		return groupInfoRuntimeDao;
	}

	public RuntimeExceptionDao<LoginUserTutorialState, Integer> getLoginUserTutBeanDao() {
		if (null == loginUserTutRuntimeDao) {
			loginUserTutRuntimeDao = getRuntimeExceptionDao(LoginUserTutorialState.class);
		}

		return loginUserTutRuntimeDao;
	}

	public RuntimeExceptionDao<Step12_Exercise_Bean, Integer> getStep12ExerDao() {
		if (null == step12ExerRuntimeDao) {
			step12ExerRuntimeDao = getRuntimeExceptionDao(Step12_Exercise_Bean.class);
		}
		return step12ExerRuntimeDao;
	}

	public RuntimeExceptionDao<MyRecoveryCapitalPlansBeans, Integer> getMyRecoveryCapitalPlansDao() {
		if (null == myRecoveryCapitalPlanDao) {
			myRecoveryCapitalPlanDao = getRuntimeExceptionDao(MyRecoveryCapitalPlansBeans.class);
		}
		return myRecoveryCapitalPlanDao;
	}

	public RuntimeExceptionDao<Step_123_Exercise_Bean, Integer> getStep123ExerDao() {
		if (null == step123ExerRuntimeDao) {
			step123ExerRuntimeDao = getRuntimeExceptionDao(Step_123_Exercise_Bean.class);
		}
		return step123ExerRuntimeDao;
	}

	public RuntimeExceptionDao<Daily_Journal_Bean, Integer> getDailyJournalDao() {
		if (null == dailyJournalRuntimeDao) {
			dailyJournalRuntimeDao = getRuntimeExceptionDao(Daily_Journal_Bean.class);
		}
		return dailyJournalRuntimeDao;
	}

	/**
	 * Close the database connections and clear the cached login user DAO.
	 */
	@Override
	public void close() {
		// super.close() releases the connection source. Only the login user DAO cache is cleared
		// here, so a later getLoginUserDao builds a new DAO while the other getters return the DAO
		// objects cached earlier.
		super.close();
		loginUserRuntimeDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Logger.i(DatabaseHelper.class.getName() + "onCreate");
			// Creates one table per bean class, eleven in all, matching the eleven DAO getters. A
			// new bean type needs a line here and a getter. Existing installs also need a step in
			// onUpgrade and a higher DATABASE_VERSION, since onCreate runs only for a new database
			// file.
			TableUtils.createTable(connectionSource, LoginUserBean.class);
			TableUtils.createTable(connectionSource, UserFollowShipBean.class);
			TableUtils.createTable(connectionSource, Message_Info.class);
			TableUtils.createTable(connectionSource, FriendChatBean.class);
			TableUtils.createTable(connectionSource, GroupMessage_Info.class);
			TableUtils.createTable(connectionSource, GroupDetailsBean.class);
			TableUtils.createTable(connectionSource, LoginUserTutorialState.class);
			TableUtils.createTable(connectionSource, Step12_Exercise_Bean.class);
			TableUtils.createTable(connectionSource, MyRecoveryCapitalPlansBeans.class);
			TableUtils.createTable(connectionSource, Step_123_Exercise_Bean.class);
			TableUtils.createTable(connectionSource, Daily_Journal_Bean.class);
		} catch (SQLException e) {
			Logger.e(DatabaseHelper.class.getName() + "Can't create database" + e);
			// Wrapping in RuntimeException lets a failed table creation propagate to whatever
			// opened the database, so the failure is not silent.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Logger.i(DatabaseHelper.class.getName() + "onUpgrade");
			// Only a stored version of 1 has a step. With DATABASE_VERSION at 2 this adds the
			// groupImage column to GroupDetailsBean; any other oldVersion passes through without
			// schema changes.
			if (oldVersion == 1) {
				// version 1 lacks the groupImage column
				String groupImage_add = "ALTER TABLE `GroupDetailsBean` ADD COLUMN 'groupImage' VARCHAR";
				// The ALTER runs through the group DAO's executeRaw. SQLite fills the new column
				// with NULL for existing rows because no default is given.
				getGroupBeanDao().executeRaw(groupImage_add);
			}
		} catch (Exception e) {
			Logger.e(DatabaseHelper.class.getName() + "Can't drop databases" + e);
			// As in onCreate, any failure propagates as RuntimeException after logging.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the login profile, keeping the incoming bean in place of the first existing row with
	 * the same UserId. Returns dao.create's row count, 1, for a new user. Returns 0 both after
	 * replacing an existing row and when any exception is caught.
	 */
	public int saveLoginUserData(LoginUserBean loginBean) {
		try {
			RuntimeExceptionDao<LoginUserBean, Integer> dao = this.getLoginUserDao();

			// The column name "UserId" must match the column declared on LoginUserBean; every
			// LoginUserBean query in this class uses the same spelling.
			List<LoginUserBean> lst = dao.queryBuilder().where().eq("UserId", loginBean.getUserId()).query();

			if (null != lst && lst.size() != 0) {
				LoginUserBean bean = lst.get(0);
				// Delete then create, rather than update, stores every field of loginBean instead
				// of copying selected fields onto the old row.
				dao.delete(bean);
				dao.create(loginBean);
				Logger.e("User is Already Login");
				return 0;
			} else
				return dao.create(loginBean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Copies four activity counters onto the stored profile of loginId. Returns true whenever no
	 * exception occurs, including when no profile matches and nothing is written; returns false
	 * only after a caught exception.
	 */
	public boolean saveLoginUserActivityData(final String loginId, final int postCnt, final int followerCount, final int followingCount, final int leaderBoardScore) {
		try {

			RuntimeExceptionDao<LoginUserBean, Integer> dao = this.getLoginUserDao();

			List<LoginUserBean> lst = dao.queryBuilder().where().eq("UserId", loginId).query();

			if (null != lst && lst.size() > 0) {
				LoginUserBean bean = lst.get(0);
				bean.setPostCount(postCnt);
				bean.setFollowerCount(followerCount);
				bean.setFollowingCount(followingCount);
				bean.setLeaderBoardScore(leaderBoardScore);
				dao.update(bean);

			}

			return true;
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the first profile with this UserId. An empty result makes get(0) throw
	 * IndexOutOfBoundsException, which the catch turns into a null return after printing the
	 * trace. So null means either no row or a database error.
	 */
	public LoginUserBean getLoginUserData(final int user_ID) {
		try {

			RuntimeExceptionDao<LoginUserBean, Integer> dao = this.getLoginUserDao();
			return dao.queryBuilder().where().eq("UserId", user_ID).query().get(0);

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins the shortName of every followship row of userID with commas: rows "AB" and "CD" build
	 * "AB,CD,", and the final substring drops the last comma to give "AB,CD". No rows, or an
	 * exception, yield "". A null short name appears as the text "null", because string
	 * concatenation converts it.
	 */
	public String getLoginUserFollowship(final int userID) {
		try {

			RuntimeExceptionDao<UserFollowShipBean, Integer> dao = this.getUserFollowShipDao();
			List<UserFollowShipBean> lst = dao.queryBuilder().where().eq("userId", userID).query();
			if (null != lst && lst.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lst.size(); i++) {
					sb.append(lst.get(i).getShortName() + ",");
				}
				return sb.substring(0, sb.length() - 1);

			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same join as getLoginUserFollowship but over getFellowshipID values, for example 4 and 9
	 * give "4,9". The same empty-string fallback applies.
	 */
	public String getLoginUserFollowshipId(final int userID) {
		try {

			RuntimeExceptionDao<UserFollowShipBean, Integer> dao = this.getUserFollowShipDao();
			List<UserFollowShipBean> lst = dao.queryBuilder().where().eq("userId", userID).query();
			if (null != lst && lst.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lst.size(); i++) {
					sb.append(lst.get(i).getFellowshipID() + ",");
				}
				return sb.substring(0, sb.length() - 1);

			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Replaces the whole followship table with lstbean: deleteUserFollowShipData empties it for
	 * every user before the new rows are created one by one. A null list leaves the table
	 * untouched, and an empty list just clears it. If a create fails midway, the catch ends the
	 * loop, leaving only the rows inserted before the failure.
	 */
	public void saveLoginUserFollowShipData(List<UserFollowShipBean> lstbean) {
		if (null != lstbean) {
			// This call sits outside the try, so a failure while deleting reaches the caller as
			// the DAO's RuntimeException.
			deleteUserFollowShipData();
			try {
				RuntimeExceptionDao<UserFollowShipBean, Integer> dao = this.getUserFollowShipDao();
				for (int i = 0; i < lstbean.size(); i++) {

					UserFollowShipBean bean = lstbean.get(i);

					dao.create(bean);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads every row and deletes that collection, so it clears rows of all users, not just one.
	 * It has no catch, so errors propagate.
	 */
	public void deleteUserFollowShipData() {
		RuntimeExceptionDao<UserFollowShipBean, Integer> dao = this.getUserFollowShipDao();

		dao.delete(dao.queryForAll());
	}

	/**
	 * Inserts one message row. Returns create's row count, 1 on success, and 0 when an exception
	 * is caught.
	 */
	public int chatMessage(Message_Info bean) {
		try {

			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();

			return dao.create(bean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Updates the conversation summary between loginUring and userId with the latest text and
	 * time. timeInMilliesList must parse as a long. A non-numeric or null value throws after the
	 * text fields were set on the in-memory bean but before update, so nothing is written. No row
	 * is created when the pair is missing.
	 */
	public void updateConversationBean(final int userId, final int loginUring, final String lastMess, final String lasttime, String timeInMilliesList) {

		try {
			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUring).and().eq("userId", userId).query();
			if (null != lst && lst.size() > 0) {
				FriendChatBean bean = lst.get(0);
				bean.setLastMessage(lastMess);
				bean.setLastMessageTime(lasttime);
				bean.setLastMessageTimeInMilles(Long.valueOf(timeInMilliesList));
				dao.update(bean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records an incoming push for a conversation. An existing row gets "New Message", its
	 * noOfPush raised by one and the current time, so a count of 2 becomes 3. A missing row is
	 * created with a count of 1 and the given name and image.
	 */
	public void setNoOfPushMess(final int loginUserId, final int userId, final String userName, final String userImage) {
		try {

			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("userId", userId).query();

			if (null != lst && lst.size() > 0) {
				FriendChatBean bean = lst.get(0);
				bean.setLastMessage("New Message");
				bean.setNoOfPush(bean.getNoOfPush() + 1);
				bean.setLastMessageTimeInMilles(System.currentTimeMillis());
				dao.update(bean);
			} else {
				FriendChatBean bean = new FriendChatBean();
				bean.setNoOfPush(1);
				bean.setUserId(userId);
				bean.setLoginUserId(loginUserId);
				bean.setLastMessageTimeInMilles(System.currentTimeMillis());
				bean.setLastMessage("New Message");
				bean.setUserImage(userImage);
				bean.setUserName(userName);
				dao.create(bean);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the unread push count of one conversation back to 0; other fields, and pairs with no
	 * row, are left as they are.
	 */
	public void resetNoOfPushMess(final int loginUserId, final int userId) {
		try {

			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("userId", userId).query();

			if (null != lst && lst.size() > 0) {
				FriendChatBean bean = lst.get(0);
				bean.setNoOfPush(0);
				dao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts conversations with unread pushes, not the pushes themselves: rows with noOfPush 2, 0
	 * and 5 give 2. Returns 0 for none or on error.
	 */
	public int getNoOfPushMess(final int loginUserId) {
		try {

			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().gt("noOfPush", 0).query();

			if (null != lst && lst.size() > 0) {
				return lst.size();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Finds the locally saved outgoing message by text, sender, receiver and timestamp string
	 * rather than by messageId, then writes messageID and the delivered flag into it. Only the
	 * first match changes, so of two identical texts sent with the same timestamp string only one
	 * is updated.
	 */
	public void updateMessageidDeliverState(String message, final int currentUserId, final int idReciver, final int messageID, final boolean isDeliver, final String timeInMillies) {
		try {
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();

			List<Message_Info> lst = dao.queryBuilder().where().eq("message", message).and().eq("senderId", currentUserId).and().eq("reciverId", idReciver).and().eq("timeInMillies", timeInMillies).query();
			if (null != lst && lst.size() > 0) {
				Message_Info bean = lst.get(0);
				bean.setMessageId(messageID);
				bean.setIdDeliverd(isDeliver);
				dao.update(bean);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lookup as updateMessageidDeliverState, but writes isDeliver into the canceled flag and
	 * leaves messageId untouched.
	 */
	public void updateMessageidFailedState(String message, final int currentUserId, final int idReciver, final boolean isDeliver, final String timeInMillies) {
		try {
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();

			List<Message_Info> lst = dao.queryBuilder().where().eq("message", message).and().eq("senderId", currentUserId).and().eq("reciverId", idReciver).and().eq("timeInMillies", timeInMillies).query();
			if (null != lst && lst.size() > 0) {
				Message_Info bean = lst.get(0);
				bean.setCanceled(isDeliver);
				dao.update(bean);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the conversation between senderId and idReciver in both directions, limited to rows
	 * whose idCurrentUser equals senderId. Returns null rather than an empty list when nothing
	 * matches or on error.
	 */
	public List<Message_Info> retrieveComplexNQ(final int senderId, final int idReciver, final int currentUserId) {

		try {

			List<Message_Info> lst;
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();
			Where<Message_Info, Integer> w = dao.queryBuilder().where();

			// ORMLite's Where builds (senderId=a AND reciverId=b) OR (senderId=b AND reciverId=a),
			// and the trailing and().eq(...) joins that with one more AND. With senderId 5 and
			// idReciver 8 it matches messages 5→8 and 8→5 whose idCurrentUser is 5.
			w.or(w.and(w.eq("senderId", senderId), w.eq("reciverId", idReciver)), w.and(w.eq("senderId", idReciver), w.eq("reciverId", senderId))).and().eq("idCurrentUser", senderId);

			lst = w.query();
			if (null != lst && lst.size() > 0) {

				return lst;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Adds a conversation summary row for the pair only when none exists; an existing row keeps
	 * its name, image and counts.
	 */
	public void saveChatFriend(final int loginUserId, final int userId, final String userName, final String imageURL) {

		try {

			FriendChatBean bean = new FriendChatBean(loginUserId, userId, userName, imageURL);
			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("userId", userId).query();

			if (null == lst || lst.size() == 0) {

				dao.create(bean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns every summary row of loginUserId: an empty list when there are none, and null only
	 * on error.
	 */
	public List<FriendChatBean> getFriendChatData(final int loginUserId) {
		try {

			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).query();

			return lst;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * Writes both image URLs onto the matching profile. The update goes through the
	 * loginUserRuntimeDao field, which getLoginUserDao has just filled, so it is the same DAO as
	 * dao.
	 */
	public void updateLoginUserImage(final int id, final String smallImgURL, final String largeImgURL) {
		try {

			RuntimeExceptionDao<LoginUserBean, Integer> dao = this.getLoginUserDao();
			List<LoginUserBean> lst = dao.queryBuilder().where().eq("UserId", id).query();
			if (null != lst && lst.size() > 0) {
				LoginUserBean bean = lst.get(0);
				bean.setImageUrl(smallImgURL);
				bean.setLargeImageUrl(largeImgURL);
				loginUserRuntimeDao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores status in the profile's latest feed field through the same cached DAO as
	 * updateLoginUserImage; a missing profile is not created.
	 */
	public void updateLoginUserStatus(final int id, final String status) {
		try {

			RuntimeExceptionDao<LoginUserBean, Integer> dao = this.getLoginUserDao();
			List<LoginUserBean> lst = dao.queryBuilder().where().eq("UserId", id).query();
			if (null != lst && lst.size() > 0) {
				LoginUserBean bean = lst.get(0);
				bean.setLatestFeed(status);
				loginUserRuntimeDao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records download progress on a received message found by messageId, sender, receiver and
	 * timestamp, all passed as strings. Once percentage reads "100", neither percentage nor file
	 * changes, so a later call with per 40 leaves a completed row at "100". An empty localFile
	 * keeps the stored file. The update at the end runs in both cases.
	 */
	public void setFileDownLoad(final String messageId, final String currentUserId, final String idReciver, final String timeInMillies, final String localFile, int per) {
		try {
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();

			List<Message_Info> lst = dao.queryBuilder().where().eq("messageId", messageId).and().eq("senderId", currentUserId).and().eq("reciverId", idReciver).and().eq("timeInMillies", timeInMillies)
					.query();
			if (null != lst && lst.size() > 0) {
				Message_Info bean = lst.get(0);
				if (!bean.getPercentage().equalsIgnoreCase("100")) {
					bean.setPercentage(per + "");
					if (localFile.length() > 0)
						bean.setFile(localFile);
				}

				dao.update(bean);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Marks a one-to-one file message complete: the row matching messageId, sender, receiver and
	 * remote file URL gets localPath and percentage "100". After that, setFileDownLoad no longer
	 * changes its progress and getMessageReceivedDownload stops returning it.
	 */
	public void saveChatLocalFile(int idReciver, int idSender, final int messageId, final String localPath, final String fileUrl) {

		try {
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();

			List<Message_Info> lst = dao.queryBuilder().where().eq("messageId", messageId).and().eq("senderId", idSender).and().eq("reciverId", idReciver).and().eq("file", fileUrl).query();
			if (null != lst && lst.size() > 0) {
				Message_Info bean = lst.get(0);
				bean.setLocalFile(localPath);
				bean.setPercentage("100");
				dao.update(bean);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Group counterpart of saveChatLocalFile, matching on grpId instead of a receiver, with the
	 * same "100" completion marker.
	 */
	public void saveGroupChatLocalFile(int idSender, int grpId, final int messageId, final String localPath, final String fileUrl) {

		try {
			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();

			List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("messageId", messageId).and().eq("senderId", idSender).and().eq("grpId", grpId).and().eq("file", fileUrl).query();
			if (null != lst && lst.size() > 0) {
				GroupMessage_Info bean = lst.get(0);
				bean.setLocalFile(localPath);
				bean.setPercentage("100");
				dao.update(bean);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns the first message with this messageId only while its download is unfinished. A
	 * completed row, a missing row and an error all give null.
	 */
	public Message_Info getMessageReceivedDownload(final String id) {
		try {

			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();
			List<Message_Info> lst = dao.queryBuilder().where().eq("messageId", id).query();
			if (null != lst && lst.size() > 0) {
				Message_Info bean = lst.get(0);
				if (!bean.getPercentage().equalsIgnoreCase("100"))
					return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Group Chat

	public List<GroupMessage_Info> retrieveGroupComplexNQ(final int senderId, final int grpId) {
		// Loads a group's messages stored for the user passed as senderId, which is compared with
		// the loginUserId column. Returns null when there are none or on error.
		try {

			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();
			List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("loginUserId", senderId).and().eq("grpId", grpId).query();
			if (null != lst && lst.size() > 0)
				return lst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Clears a group's history for one user: deletes its message rows, then blanks the group
	 * summary's last message and sets its time to 0 so the group shows no recent activity. It
	 * returns null in every case.
	 */
	public List<GroupMessage_Info> clearGroupChatData(int loginUserId, int grpID) {
		try {
			RuntimeExceptionDao<GroupMessage_Info, Integer> daoGroupChat = this.getGroupMesaageInfoDao();
			List<GroupMessage_Info> listGroupChat = daoGroupChat.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("grpId", grpID).query();
			daoGroupChat.delete(listGroupChat);

			RuntimeExceptionDao<GroupDetailsBean, Integer> daoGroupDetailsBean = this.getGroupBeanDao();
			List<GroupDetailsBean> listGroupDetailsBean = daoGroupDetailsBean.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("GroupID", grpID).query();
			if (null != listGroupDetailsBean && listGroupDetailsBean.size() > 0) {
				GroupDetailsBean bean = listGroupDetailsBean.get(0);
				bean.setLastMessage(null);
				bean.setLastMessageTimeInMilles(0L);
				daoGroupDetailsBean.update(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Inserts one group message; returns 1 on success and 0 on error.
	 */
	public int groupChatMessage(GroupMessage_Info bean) {
		try {

			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();

			return dao.create(bean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Group counterpart of getMessageReceivedDownload: the first row with this messageId is
	 * returned only while its percentage is not "100".
	 */
	public GroupMessage_Info getGrpMessageReceivedDownload(String id) {
		try {

			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();
			List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("messageId", id).query();
			if (null != lst && lst.size() > 0) {
				GroupMessage_Info bean = lst.get(0);
				if (!bean.getPercentage().equalsIgnoreCase("100"))
					return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Merges incoming group details into the table. A group already stored for that user and
	 * GroupID gets only its name and unread count refreshed, keeping its last message, time and
	 * image. An unknown group is created from the incoming bean. Groups absent from the list are
	 * not removed, and a null list throws inside the try so nothing is saved.
	 */
	public void saveGroupData(List<GroupDetailsBean> groupDeatils) {
		try {
			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			for (int i = 0; i < groupDeatils.size(); i++) {
				GroupDetailsBean bean = groupDeatils.get(i);
				List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).and().eq("GroupID", bean.getGroupID()).query();
				if (null != lst && lst.size() != 0) {
					GroupDetailsBean bean_old = lst.get(0);
					bean_old.setGroupName(bean.getGroupName());
					bean_old.setUnreadMessageCount(bean.getUnreadMessageCount());
					dao.update(bean_old);
				} else {

					dao.create(bean);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every group row of the user, possibly empty; null only on error.
	 */
	public List<GroupDetailsBean> fetchGroupData(final int loginUserId) {
		try {

			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).query();

			return lst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the group summary's last message, its id and its time. timeInMilliesList must parse as
	 * a long; otherwise the catch leaves the row unwritten.
	 */
	public void updateLastMsgGroupBean(final int loginUserId, final int grpID, final String lastMess, final String timeInMilliesList, int lastMessageId) {

		try {
			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("GroupID", grpID).query();
			if (null != lst && lst.size() > 0) {
				GroupDetailsBean bean = lst.get(0);
				bean.setLastMessage(lastMess);
				bean.setLastMessageId(lastMessageId);
				bean.setLastMessageTimeInMilles(Long.parseLong(timeInMilliesList));
				dao.update(bean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the user's own outgoing group message by text, sender, group and timestamp string,
	 * then records messageID and the delivered flag on the first match.
	 */
	public void updateGrpMessageidDeliverState(String message, final int loginUserId, final int grpId, final int messageID, final boolean isDeliver, final String timeInMillies) {
		try {
			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();

			List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("message", message).and().eq("senderId", loginUserId).and().eq("grpId", grpId).and().eq("timeInMillies", timeInMillies).query();
			if (null != lst && lst.size() > 0) {
				GroupMessage_Info bean = lst.get(0);
				bean.setMessageId(messageID);
				bean.setIdDeliverd(isDeliver);
				dao.update(bean);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up group messages by a reciverId column together with text, sender and timestamp, then
	 * writes isDeliver into the canceled flag of the first match.
	 */
	public void updateGroupMessageidFailedState(String message, final int currentUserId, final int idReciver, final boolean isDeliver, final String timeInMillies) {
		try {
			RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();

			List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("message", message).and().eq("senderId", currentUserId).and().eq("reciverId", idReciver).and().eq("timeInMillies", timeInMillies).query();
			if (null != lst && lst.size() > 0) {
				GroupMessage_Info bean = lst.get(0);
				bean.setCanceled(isDeliver);
				dao.update(bean);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the user's summary row for one group. Its message rows stay unless
	 * clearGroupChatData is also called. The ids arrive as strings and go into the queries as
	 * given.
	 */
	public void deleteGroup(String loginUserId, String groupID) {
		try {
			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("GroupID", groupID).query();
			if (null != lst && lst.size() > 0) {
				GroupDetailsBean bean = lst.get(0);
				dao.delete(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raises a group's unread count by one and sets "New Message". Unlike setNoOfPushMess, it
	 * creates no row for an unknown group and leaves the stored time unchanged.
	 */
	public void setNoOfGroupPushMess(final int loginUserId, final int groupId) {
		try {

			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("GroupID", groupId).query();

			if (null != lst && lst.size() > 0) {
				GroupDetailsBean bean = lst.get(0);
				bean.setLastMessage("New Message");
				bean.setUnreadMessageCount(bean.getUnreadMessageCount() + 1);
				dao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts groups with any unread message: unread counts 3, 0 and 1 give 2. Returns 0 for none
	 * or on error.
	 */
	public int getNoOfGroupPushMess(final int loginUserId) {
		try {

			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().gt("UnreadMessageCount", 0).query();

			if (null != lst && lst.size() > 0) {
				return lst.size();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sets one group's unread count back to 0; a group with no row is ignored.
	 */
	public void resetGroupPushMess(final int loginUserId, final int groupId) {
		try {

			RuntimeExceptionDao<GroupDetailsBean, Integer> dao = this.getGroupBeanDao();
			List<GroupDetailsBean> lst = dao.queryBuilder().where().eq("loginUserId", loginUserId).and().eq("GroupID", groupId).query();

			if (null != lst && lst.size() > 0) {
				GroupDetailsBean bean = lst.get(0);
				bean.setUnreadMessageCount(0);
				dao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a tutorial state row holding only userId when none exists. The other fields take
	 * whatever a new LoginUserTutorialState holds.
	 */
	public void setUserTutorialState(int userId) {
		try {
			RuntimeExceptionDao<LoginUserTutorialState, Integer> dao = this.getLoginUserTutBeanDao();
			List<LoginUserTutorialState> lst = dao.queryBuilder().where().eq("UserId", userId).query();

			if (lst == null || lst.size() == 0) {
				LoginUserTutorialState bean = new LoginUserTutorialState();
				bean.setUserId(userId);
				dao.create(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the user's tutorial state, first creating a default row and reading it back when the
	 * query finds none. A null return means the read or the creation failed.
	 */
	public LoginUserTutorialState getUserTutorialState(int userId) {
		try {
			RuntimeExceptionDao<LoginUserTutorialState, Integer> dao = this.getLoginUserTutBeanDao();
			List<LoginUserTutorialState> lst = dao.queryBuilder().where().eq("UserId", userId).query();

			if (lst != null && lst.size() > 0) {
				return lst.get(0);
			} else if (lst != null) {
				// setUserTutorialState swallows its own errors, so a failed insert shows up here
				// only as an empty second query and a null result.
				setUserTutorialState(userId);
				lst = dao.queryBuilder().where().eq("UserId", userId).query();
				if (lst != null && lst.size() > 0) {
					return lst.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces the stored state by deleting the first row and creating bean. When the user has no
	 * row, nothing is stored, so getUserTutorialState or setUserTutorialState must run first. The
	 * bean's own userId is written as is and is not compared with userId.
	 */
	public void updateUserTutorialState(int userId, LoginUserTutorialState bean) {
		try {
			RuntimeExceptionDao<LoginUserTutorialState, Integer> dao = this.getLoginUserTutBeanDao();
			List<LoginUserTutorialState> lst = dao.queryBuilder().where().eq("UserId", userId).query();

			if (lst != null && lst.size() > 0) {
				LoginUserTutorialState state = lst.get(0);
				dao.delete(state);

				dao.create(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses between two reset routines by the stored isReset flag: 0 calls resetVal, any other
	 * value calls reset. Either way, the changed row is written back.
	 */
	public void resetTutorialState(int userId) {
		try {
			RuntimeExceptionDao<LoginUserTutorialState, Integer> dao = this.getLoginUserTutBeanDao();
			List<LoginUserTutorialState> lst = dao.queryBuilder().where().eq("UserId", userId).query();

			if (lst != null && lst.size() > 0) {
				LoginUserTutorialState state = lst.get(0);

				if (state.getIsReset() == 0) {
					state.resetVal();
					dao.update(state);
				} else {
					state.reset();
					dao.update(state);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps one exercise record per loginUserId by deleting the first existing row before
	 * inserting bean; if several rows already match, only the first is removed. The recovery plan,
	 * Step_123_Exercise_Bean and Daily_Journal_Bean savers below follow the same
	 * delete-then-create pattern.
	 */
	public void saveData12StepExercise(Step12_Exercise_Bean bean) {
		try {
			RuntimeExceptionDao<Step12_Exercise_Bean, Integer> dao = this.getStep12ExerDao();
			List<Step12_Exercise_Bean> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).query();
			if (lst != null && lst.size() > 0) {
				dao.delete(lst.get(0));
			}
			// create runs even when no delete happened, so a first save simply inserts.
			dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first stored record for the user, or null when none exists or on error. The
	 * readers for the recovery plan, Step_123 exercise and daily journal behave the same way.
	 */
	public Step12_Exercise_Bean getData12StepExercise(int userID) {
		try {
			RuntimeExceptionDao<Step12_Exercise_Bean, Integer> dao = this.getStep12ExerDao();
			List<Step12_Exercise_Bean> lst = dao.queryBuilder().where().eq("loginUserId", userID).query();
			if (lst != null && lst.size() > 0) {
				return lst.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same replace-per-user rule as saveData12StepExercise, keyed on the plan bean's loginUserId.
	 */
	public void saveDataMyRecoveryCapitalPlan(MyRecoveryCapitalPlansBeans bean) {
		try {
			RuntimeExceptionDao<MyRecoveryCapitalPlansBeans, Integer> dao = this.getMyRecoveryCapitalPlansDao();
			List<MyRecoveryCapitalPlansBeans> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).query();
			if (lst != null && lst.size() > 0) {
				dao.delete(lst.get(0));
			}
			dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MyRecoveryCapitalPlansBeans getMyRecoveryCapitalPlan(int userID) {
		try {
			RuntimeExceptionDao<MyRecoveryCapitalPlansBeans, Integer> dao = this.getMyRecoveryCapitalPlansDao();
			List<MyRecoveryCapitalPlansBeans> lst = dao.queryBuilder().where().eq("loginUserId", userID).query();
			if (lst != null && lst.size() > 0) {
				return lst.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same replace-per-user rule, for Step_123_Exercise_Bean rows.
	 */
	public void saveDataStep123Exercise(Step_123_Exercise_Bean bean) {
		try {
			RuntimeExceptionDao<Step_123_Exercise_Bean, Integer> dao = this.getStep123ExerDao();
			List<Step_123_Exercise_Bean> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).query();
			if (lst != null && lst.size() > 0) {
				dao.delete(lst.get(0));
			}
			dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Step_123_Exercise_Bean getDataStep123Exercise(int userID) {
		try {
			RuntimeExceptionDao<Step_123_Exercise_Bean, Integer> dao = this.getStep123ExerDao();
			List<Step_123_Exercise_Bean> lst = dao.queryBuilder().where().eq("loginUserId", userID).query();
			if (lst != null && lst.size() > 0) {
				return lst.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same replace-per-user rule, for Daily_Journal_Bean rows.
	 */
	public void saveDataDailyJournal(Daily_Journal_Bean bean) {
		try {
			RuntimeExceptionDao<Daily_Journal_Bean, Integer> dao = this.getDailyJournalDao();
			List<Daily_Journal_Bean> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).query();
			if (lst != null && lst.size() > 0) {
				dao.delete(lst.get(0));
			}
			dao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Daily_Journal_Bean getDataDailyJournal(int userID) {
		try {
			RuntimeExceptionDao<Daily_Journal_Bean, Integer> dao = this.getDailyJournalDao();
			List<Daily_Journal_Bean> lst = dao.queryBuilder().where().eq("loginUserId", userID).query();
			if (lst != null && lst.size() > 0) {
				return lst.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes a one-to-one conversation for the current user: first the message rows in both
	 * directions whose idCurrentUser is currentUserId, then the conversation summary. Errors are
	 * also logged with the "catch" tag.
	 */
	public void clearOneToOneChat(int currentUserId, int idReciver) {
		try {

			List<Message_Info> lst;
			RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();
			Where<Message_Info, Integer> w = dao.queryBuilder().where();

			// Same condition as retrieveComplexNQ, with the owner filter taken from currentUserId;
			// users 5 and 8 remove the 5→8 and 8→5 rows stored for 5.
			w.or(w.and(w.eq("senderId", currentUserId), w.eq("reciverId", idReciver)), w.and(w.eq("senderId", idReciver), w.eq("reciverId", currentUserId))).and().eq("idCurrentUser", currentUserId);

			lst = w.query();
			dao.delete(lst);

			RuntimeExceptionDao<FriendChatBean, Integer> dao_Chat_List = this.getFriendChatBeanDao();
			Where<FriendChatBean, Integer> w_Chat_List = dao_Chat_List.queryBuilder().where();

			// The trailing AND loginUserId = currentUserId rules out the second branch unless both
			// ids are equal. So the rows deleted are those with loginUserId currentUserId and
			// userId idReciver, and rows stored for idReciver stay.
			w_Chat_List.or(w_Chat_List.and(w_Chat_List.eq("loginUserId", currentUserId), w_Chat_List.eq("userId", idReciver)), w_Chat_List.and(w_Chat_List.eq("loginUserId", idReciver), w_Chat_List.eq("userId", currentUserId))).and().eq("loginUserId", currentUserId);

			List<FriendChatBean> lst_Chat_List = w_Chat_List.query();
			dao_Chat_List.delete(lst_Chat_List);

		} catch (Exception e) {
			Log.e("catch", e + "");
			e.printStackTrace();
		}

	}

	/**
	 * Saves or updates a conversation summary keyed by loginUserId and userId. An existing row
	 * always gets "New Message" as its text, whatever bean holds, plus bean's time, name, image
	 * and noOfPush; the count is replaced, not added to. A missing pair inserts bean unchanged.
	 */
	public void saveOrUpdateChatData(FriendChatBean bean) {
		try {
			RuntimeExceptionDao<FriendChatBean, Integer> dao = this.getFriendChatBeanDao();
			List<FriendChatBean> lst = dao.queryBuilder().where().eq("loginUserId", bean.getLoginUserId()).and().eq("userId", bean.getUserId()).query();
			if (null != lst && lst.size() > 0) {
				FriendChatBean bean_old = lst.get(0);
				bean_old.setLastMessage("New Message");
				bean_old.setLastMessageTimeInMilles(bean.getLastMessageTimeInMilles());
				bean_old.setUserName(bean.getUserName());
				bean_old.setUserImage(bean.getUserImage());
				bean_old.setNoOfPush(bean.getNoOfPush());
				dao.update(bean_old);
			} else {
				dao.create(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Purges messages more than ten whole days old for loginUserID in two separate try blocks, so
	 * a failure in the one-to-one pass does not stop the group pass. Rows with a null timestamp
	 * are kept.
	 */
	public void delete10DaysHistory(int loginUserID, long currentTimeInMillis) {
		try {
			// for one to one chat
			try {
				List<Message_Info> lst;
				RuntimeExceptionDao<Message_Info, Integer> dao = this.getMesaageInfoDao();
				Where<Message_Info, Integer> w = dao.queryBuilder().where();

				// One-to-one rows are selected by idCurrentUser, while the group pass below
				// selects by loginUserId, matching the owner column each table uses elsewhere in
				// this class.
				w.eq("idCurrentUser", loginUserID);

				lst = w.query();
				if (null != lst && lst.size() > 0) {

					for (int i = 0; i < lst.size(); i++) {
						if (lst.get(i).getTimeInMillies() != null) {
							long previousTimeInMillis = Long.parseLong(lst.get(i).getTimeInMillies());
							long time = currentTimeInMillis - previousTimeInMillis;
							// Integer division by 86,400,000 ms rounds the age down to whole days,
							// and only more than 10 deletes. An age of 950,400,000 ms is 11 days
							// and goes, while 10.9 days becomes 10 and stays. A timestamp that
							// does not parse throws out of the loop, leaving later rows of this
							// table unchecked.
							long days = (long) (time / (1000 * 60 * 60 * 24));

							// Rows are deleted one at a time from the already loaded list, so the
							// list itself is not modified while it is iterated.
							if (days > 10)
								dao.delete(lst.get(i));
						}
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// for group chat
			try {

				RuntimeExceptionDao<GroupMessage_Info, Integer> dao = this.getGroupMesaageInfoDao();
				List<GroupMessage_Info> lst = dao.queryBuilder().where().eq("loginUserId", loginUserID).query();
				if (null != lst && lst.size() > 0) {

					for (int i = 0; i < lst.size(); i++) {
						if (lst.get(i).getTimeInMillies() != null) {

							long previousTimeInMillis = Long.parseLong(lst.get(i).getTimeInMillies());
							long time = currentTimeInMillis - previousTimeInMillis;
							// Same day arithmetic and more-than-10 rule as the one-to-one pass,
							// applied to the user's group message rows.
							long days = (long) (time / (1000 * 60 * 60 * 24));

							if (days > 10)
								dao.delete(lst.get(i));
						}
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
