/*
 * Runs a voice-only meeting call screen. It reads the meeting and caller details from the
 * launching intent, or from preferences when launched from a push or the notifications screen, and
 * fills the header and a three-column grid of participants. Once RECORD_AUDIO is granted, it
 * creates an RtcEngine and joins a channel named after the meeting, using the stored user id.
 * Engine events arrive in mRtcEventHandler, which passes joins, departures and forced
 * disconnection to activity methods on the UI thread. Ending the call sends a stop-meeting request
 * for the admin, and simply finishes for everyone else.
 */
package dalnenor.unity_better.home

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalnenor.unity_better.R
import dalnenor.unity_better.adapter.OtherCallUsersAdapter
import dalnenor.unity_better.bean.MeetingWallBeanMembers
import dalnenor.unity_better.interfaces.OnOKClickListener
import dalnenor.unity_better.model.StartMeeting
import dalnenor.unity_better.model.UserDetail
import dalnenor.unity_better.retrofitfiles.APIService
import dalnenor.unity_better.sharedpreference.UnityPreference

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnodor.AlertUtils

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements OnOKClickListener so that the alert shown on a connection state change can close this
 * screen through onOKTextClicked.
 */
class MeetingCallActivity : Activity(),OnOKClickListener {

    lateinit var etUserId: EditText
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDone: TextView
    lateinit var recycler_other_user: RecyclerView
    lateinit var ivRoundImage: ImageView
    lateinit var tvUserName: TextView
    lateinit var rlbgRoundImage: RelativeLayout
    /**
     * Supplies userId for every launch, and also the user's name and image for push and
     * notification launches.
     */
    private var myPreference: UnityPreference?=null
    lateinit var adapter: OtherCallUsersAdapter
    /**
     * Comes from the "otherUserList" extra and may be null; when it is null, every joining uid is
     * resolved through a getUserDetail request.
     */
    private var listOfOtherSubscribers: ArrayList<MeetingWallBeanMembers> ?= null
    /**
     * Used both as the Agora uid in joinChannel and as the user id sent with the stop-meeting
     * request.
     */
    private var userId=0
    private var userName=""
    private var meetingName=""
    private var userImageUrl=""
    private var adminUser=""
    private var meetId=""
    private var meetType=""
    private var adminId=""
    /**
     * Parsed from adminId in onRemoteUserLeft; it keeps its previous value (initially 0) when
     * adminId is not a number, for example when it is empty.
     */
    private var adminIdINT=0
    private val PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 100
    private var channelName =""
    /**
     * setUserNameOptionalInfo appends the user name to this prefix, and the result is passed as
     * joinChannel's optional info.
     */
    private var optionalInfo="user name is  = "
    /**
     * Selects which intent keys are read. Only "meetingDetailFragmentMyHomeGroup",
     * "comingFromPush" and "comingFromNotificationsScreen" lead to a permission check and a
     * channel join.
     */
    private var from = ""
    /**
     * Stays null until permission is granted and initializeAgoraEngine succeeds; onDestroy sets it
     * back to null.
     */
    private var mRtcEngine: RtcEngine? = null
    private var isAdmin: Boolean=false
    private var mProgressDialog: ProgressDialog?=null
    /**
     * Created on first use by disableUserInteraction and reused afterwards.
     */
    private var pgDialog: ProgressDialog?=null


    private lateinit var manager: GridLayoutManager

    val LOG_TAG = "MeetingCallActivity"
    val PERMISSION_REQ_ID_RECORD_AUDIO = 22

    /**
     * View lookup and all setup are deferred to the first global layout pass instead of running
     * directly here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_call)

        val layout :View = findViewById(android.R.id.content)

       layout.viewTreeObserver.addOnGlobalLayoutListener(
           object : ViewTreeObserver.OnGlobalLayoutListener {
               override fun onGlobalLayout() {
                   // The listener removes itself so that initView runs once;
                   // removeGlobalOnLayoutListener is the older name used below API 16.
                   if (Build.VERSION.SDK_INT >= 16) {
                       layout.viewTreeObserver
                           .removeOnGlobalLayoutListener(this)
                   } else {
                       layout.viewTreeObserver
                           .removeGlobalOnLayoutListener(this)
                   }
                   // Ready, now can call your method that actually uses the final layout

                   initView()
               }
           })

}
    /**
     * The back and done buttons are hidden, so the call can only be left with the end-call control
     * or the system back key.
     */
    private fun initView() {
        ivBack=findViewById(R.id.btnBack)
        tvTitle=findViewById(R.id.tvTitle)
        tvDone=findViewById(R.id.tvbtnDone)
        tvUserName=findViewById(R.id.tv_user_name)
        recycler_other_user=findViewById(R.id.recycler_other_users)
        ivRoundImage=findViewById(R.id.iv_round_image)
        rlbgRoundImage=findViewById(R.id.rl_bg_round_image)
        ivBack.visibility = View.GONE
        tvDone.visibility = View.GONE

        setInitValues()

    }
    /**
     * The order is required: the adapter is built inside callAllSetMethods, and the lateinit
     * adapter must exist before setIsAdmin is called on it.
     */
    private fun setInitValues() {
        myPreference= UnityPreference(this)
        userId= myPreference!!.userId
        // A missing "from" extra throws here because of the non-null assertion.
        from=intent.getStringExtra("from")!!
        if (from=="meetingDetailFragmentMyHomeGroup")
        {
            meetingName=intent.getStringExtra("meetingName")!!
            userImageUrl=intent.getStringExtra("userImageUrl")!!
            userName=intent.getStringExtra("userName")!!
            adminUser=intent.getStringExtra("adminORuser")!!
            meetId=intent.getStringExtra("meetingId")!!
            Log.i("MEETING_CALL_A",meetId)
            meetType=intent.getStringExtra("meetingType")!!
            // This extra is optional; without it adminId stays empty, so the admin-departure check
            // in onRemoteUserLeft cannot match.
            val creatorUserId = intent.getStringExtra("creator_user_id")
            if(creatorUserId !=null){
                adminId = creatorUserId
            }

        }
        // For the meeting-detail launch the when below matches no branch, so the values read above
        // are kept.
        getValuesForNonAdminUsers()
        callAllSetMethods()
        if (from=="meetingDetailFragmentMyHomeGroup")
        {
            if (adminUser=="admin")
            {
               adapter.setIsAdmin(true)
            }
            else
            {
                adapter.setIsAdmin(false)
            }
            checkPermissionMethod()
        }
        else if (from=="comingFromPush" || from=="comingFromNotificationsScreen")
        {
            adapter.setIsAdmin(false)
            checkPermissionMethod()
        }

    }
    /**
     * The two branches use different key spellings, "SenderID"/"GroupID" versus
     * "senderId"/"meetingId". In the notification branch, the string template turns a missing
     * meetingId into the text "null" rather than throwing.
     */
    private fun getValuesForNonAdminUsers() {
        when(from)
        {
            "comingFromPush"->{
                adminId=intent.getStringExtra("SenderID")!!
                meetId=intent.getStringExtra("GroupID")!!
                meetingName=intent.getStringExtra("GroupName")!!
                // Marking these launches as "user" keeps them off every admin path, such as the
                // round-image background and the stop-meeting request.
                adminUser = "user"
                userName =  myPreference!!.userName
                userImageUrl = myPreference!!.userImage
                if(intent.getStringExtra("meetingType")!=null){
                    meetType =intent.getStringExtra("meetingType")!!
                }
                Log.i("Meeting_call_ac", "$adminId"+", "+meetId+", "+meetingName+", "+adminUser+", "+userName)

            }
            "comingFromNotificationsScreen"->{
                adminId=intent.getStringExtra("senderId")!!
                meetId="${intent.getStringExtra("meetingId")}"
                meetingName=intent.getStringExtra("meetingName")!!
                adminUser = "user"
                userName =  myPreference!!.userName
                userImageUrl = myPreference!!.userImage

            }
        }
    }
    /**
     * setRecyclerViewAndAdapter runs last because it reads adminId, meetId and meetingName, which
     * must already be set; setChannelName likewise depends on meetingName.
     */
    private fun callAllSetMethods()
    {
        setTitleView()
        setProfilePhotoAdminUser()
        setOthersubscribersList()
        setUserNameOptionalInfo()
        setChannelName()
        setRecyclerViewAndAdapter()
    }
    private fun setChannelName() {
        // Every participant who opens a meeting with the same name joins the same channel.
        channelName = meetingName
    }
    private fun setUserNameOptionalInfo() {
        tvUserName.text=userName
        optionalInfo+=userName //for optional info in join channel method. user name is  = *****
    }
    private fun setOthersubscribersList()
    {
        // Returns null when the extra is absent; onUserJoined handles that case.
        listOfOtherSubscribers=  intent.getParcelableArrayListExtra("otherUserList")
    }

    /**
     * Only the admin gets the round-image background, but the photo is loaded for everyone, with
     * profile_picture shown while it loads.
     */
    private fun setProfilePhotoAdminUser() {
        if(adminUser=="admin")
            rlbgRoundImage.visibility=View.VISIBLE
        else
            rlbgRoundImage.visibility=View.GONE
        Glide.with(this).load(userImageUrl)
            .placeholder(R.drawable.profile_picture)
            .apply(RequestOptions.circleCropTransform()).into(ivRoundImage)
    }

    private fun setTitleView() {

        tvTitle.text=meetingName
    }

    //for adding and deleting users
    private fun setRecyclerViewAndAdapter() {

        // Three columns, scrolling vertically.
        manager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        recycler_other_user.layoutManager = manager

        // The adapter reports "disable" or "enable" to show or hide the progress dialog; any other
        // action string is ignored.
        adapter= OtherCallUsersAdapter(this,null,adminId,meetId,meetingName){action ->
            if(action =="disable"){
                disableUserInteraction()
            }else if(action =="enable"){
                enableUserInteraction()
            }
        }
       adapter.setAdminId(adminId)

       recycler_other_user.adapter=adapter

    }


    //************************* Private Methods **********************************

    private fun checkPermissionMethod()
    {
        // Below API 23, permissions are granted at install time, so the engine starts immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            // When the permission is missing, the request is sent and the join is deferred to
            // onRequestPermissionsResult.
            if (checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO,
                    PERMISSION_REQ_ID_RECORD_AUDIO
                )
            ) {
                initializeAgoraEngine()
                joinChannel()
            }
        } else {
            initializeAgoraEngine()
            joinChannel()
        }
    }
    /**
     * Returns true only if the permission is already granted; otherwise it starts the system
     * request and returns false.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {

        Log.i(LOG_TAG, "checkSelfPermission $permission $requestCode")
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            runOnUiThread {
                ActivityCompat.requestPermissions(this@MeetingCallActivity, arrayOf(permission), requestCode)
            }
            return false
        }
        return true
    }

    /**
     * Uses the app id string resource and mRtcEventHandler. Any exception is logged and then
     * rethrown as a RuntimeException, which ends the activity.
     */
    private fun initializeAgoraEngine() {

        try {

            mRtcEngine = RtcEngine.create(
                baseContext,
                getString(R.string.private_app_id),
                mRtcEventHandler
            )
        } catch (e: Exception) {

            Log.e(LOG_TAG, Log.getStackTraceString(e))

            throw RuntimeException(
                "NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(
                    e
                )
            )
        }

    }
    /**
     * Selected means muted, and the icon is tinted blue. mRtcEngine must already be created,
     * because it is dereferenced with !!.
     */
    fun onLocalAudioMuteClicked(view: View) {
        val iv = view as ImageView

        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.holo_blue_light
                ), PorterDuff.Mode.MULTIPLY
            )
        }

        mRtcEngine!!.muteLocalAudioStream(iv.isSelected)
    }
    /**
     * Same toggle pattern as mute, routing audio to the speakerphone when selected; it does
     * nothing to audio before the engine exists.
     */
    fun onSwitchSpeakerphoneClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.holo_blue_light
                ), PorterDuff.Mode.MULTIPLY
            )
        }

        mRtcEngine?.setEnableSpeakerphone(iv.isSelected)
    }
    /**
     * The view is unused, so internal callers pass null. The admin ends the meeting through the
     * server; others only close the screen.
     */
    fun onEndCallClicked(view: View?) {
        if(adminUser =="admin"){
            hitStopMeetingAPI()
        }else{
            finish()
        }
    }
    /**
     * Both branches issue the same join with a null token and userId as the uid; any other "from"
     * value joins nothing.
     */
    private fun joinChannel() {

        Log.i("Meeting call act", "$channelName, $optionalInfo, $userId")
        if(from=="meetingDetailFragmentMyHomeGroup")
        mRtcEngine!!.joinChannel(null, channelName, optionalInfo, userId)
        if(from=="comingFromPush" || from=="comingFromNotificationsScreen"){
            mRtcEngine!!.joinChannel(null, channelName, optionalInfo, userId)
            Log.i("Meeting call act", "$channelName, $optionalInfo, $userId")

        }

    }
    private fun leaveChannel() {
        mRtcEngine?.leaveChannel()
    }
    /**
     * Shows the blocking dialog, then sends startMeeting with "2" as its last argument. Any
     * response, including an error status, closes the screen. A failure keeps the screen open with
     * a toast, so the admin can press end again.
     */
    private fun hitStopMeetingAPI()
    {
        disableUserInteraction()
        val retro = Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl("https://admin.meetings.example//AppDev/UService.asmx/").build()
        val apiService=retro.create(APIService::class.java)

        apiService.startMeeting(userId.toString(),meetId,meetingName,meetType,"2").enqueue(object : Callback<StartMeeting>{
            override fun onResponse(
                call: Call<StartMeeting>,
                response: Response<StartMeeting>
            ) {
                enableUserInteraction()
                if(response != null) {
                    val responseData = response.body()

                }
                finish()
            }

            override fun onFailure(call: Call<StartMeeting>, t: Throwable) {
                enableUserInteraction()
                Toast.makeText(this@MeetingCallActivity, getString(R.string.fail), Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Leaves the channel first, then shows an alert that uses this activity as its OK listener, so
     * confirming it finishes the screen.
     */
    internal fun onConnectionStateChanges(message: String) {

        leaveChannel()

        AlertUtils.showAlertDialog(this, message,this)
    }
    internal fun onRemoteUserJoined(memberName: String, memberImage: String, uid: Int, elapsed: Int) {

        // The adapter receives the new member built from uid, name and image.
        adapter.newAddition(MeetingWallBeanMembers(uid,memberName,memberImage))

    }
    /**
     * Example: with adminId "57", a departure of uid 57 goes through onEndCallClicked, which
     * finishes a regular user and sends the stop request for an admin; any other uid is removed
     * from the grid.
     */
    internal fun onRemoteUserLeft(uid: Int, reason: Int) {

        try{
            adminIdINT=adminId.toInt()
        }catch (e: Exception){

        }
        if(uid ==adminIdINT){
            onEndCallClicked(null)
        }else{
            adapter.delete(uid)
        }

    }

    /**
     * Remote mute events are received but not shown.
     */
    internal fun onRemoteUserVoiceMuted(uid: Int, muted: Boolean) {

    }
    /**
     * Engine callbacks are not on the UI thread, so every callback that changes views or the
     * adapter posts through runOnUiThread.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            channel?.let { Log.i("onJoinChannel", "$channel, id: $uid") }
            runOnUiThread {
                Log.d("on joined channel","join channel success")
            }
            super.onJoinChannelSuccess(channel, uid, elapsed)
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Log.i("ON_user_joined",uid.toString())
            // A caller who joined the meeting after the list was fetched is looked up by id.
            val list = listOfOtherSubscribers?.firstOrNull { it.memberId == uid }
            // A uid found in the intent's member list uses the cached name and image without a
            // network call.
            if (list != null) {
                runOnUiThread {
                    onRemoteUserJoined(list.memberName,list.memberImage,uid, elapsed)
                }
            }else {
                // Unknown uids are resolved with a getUserDetail request before they are added to
                // the grid.
                val retro = Retrofit.Builder().baseUrl("https://admin.meetings.example//AppDev/UService.asmx/")
                    .addConverterFactory(GsonConverterFactory.create()).build()
                val apiService = retro.create(APIService::class.java)
                apiService.getUserDetail(uid.toString()).enqueue(object : Callback<UserDetail> {
                    override fun onResponse(
                        call: Call<UserDetail>,
                        response: Response<UserDetail>
                    ) {
                        // Closes the progress dialog if it is showing, and does nothing otherwise.
                        enableUserInteraction()
                        if (response != null) {
                            val userDetail = response.body()
                            // A null body, as with a non-success status, leaves the joiner out of
                            // the grid without any message.
                            if (userDetail != null) {
                                runOnUiThread {
                                    onRemoteUserJoined(
                                        userDetail.data.userName,
                                        userDetail.data.userImage, uid, elapsed
                                    )
                                }
                            }
                        }

                    }

                    // On failure the joiner is not added, and only a toast is shown.
                    override fun onFailure(call: Call<UserDetail>, t: Throwable) {
                        Toast.makeText(
                            this@MeetingCallActivity,
                            "User details not found",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
            }


        }

        // This and the following connection and error callbacks only log, then defer to the
        // default handler.
        override fun onConnectionInterrupted() {
            Log.i("MEETIG_CAL_Interrupt","Conn interrup")
            super.onConnectionInterrupted()
        }

        override fun onConnectionLost() {
            Log.i("MEETIG_CAL_Interrupt","onConnectionLost")
            super.onConnectionLost()
        }

        override fun onConnectionBanned() {
            Log.i("MEETIG_CAL_Interrupt","onConnectionBanned")
            super.onConnectionBanned()
        }

        override fun onError(err: Int) {
            Log.i("MEETIG_CAL_Interrupt","onConnectionLost : $err")
            super.onError(err)
        }

        override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {
            Log.i("MEETIG_CAL_lst","onUserInfoUpdated")
            super.onUserInfoUpdated(uid, userInfo)
        }

        // Does not call the default handler; only logs.
        override fun onLeaveChannel(stats: RtcStats?) {
            Log.i("MEETIG_CAL_lst","onLeaveChannel")
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {

            Log.i("MEETIG_CAL_statc","Reason : $reason and State :$state")

            // Only reason 3 acts: it shows the kicked_out_of_meeting message, and every other
            // state change is only logged.
            if(reason ==3){

                runOnUiThread {

                    onConnectionStateChanges(getString(R.string.kicked_out_of_meeting))
                }

            }
        }



        // Departures go through onRemoteUserLeft, which also decides whether the admin leaving
        // ends the call.
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread { onRemoteUserLeft(uid, reason) }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            runOnUiThread { onRemoteUserVoiceMuted(uid, muted) }
        }
        override fun onAudioPublishStateChanged(channel: String?, oldState: Int, newState: Int, elapseSinceLastState: Int) {
            super.onAudioPublishStateChanged(channel, oldState, newState, elapseSinceLastState)

        }

        override fun onAudioRouteChanged(routing: Int) {
            Log.d(LOG_TAG, "on Audio route changed = $routing")
            super.onAudioRouteChanged(routing)
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            Log.i("onLocalAudioStateCh", state.toString())
            super.onLocalAudioStateChanged(state, error)

        }
    }



    /**
     * Granting RECORD_AUDIO starts the engine and joins. A denial, or an empty result for that
     * request code, goes through onEndCallClicked, so an admin still sends the stop request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQ_ID_RECORD_AUDIO && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
           ) {
            initializeAgoraEngine()

            joinChannel()
        } else if (requestCode == PERMISSION_REQ_ID_RECORD_AUDIO) {
            onEndCallClicked(null)
        }
    }

    /**
     * Creates the non-cancelable dialog once and shows it on every call.
     */
    private fun disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = ProgressDialog(this)
            pgDialog!!.setMessage("Please wait..")
            pgDialog!!.setCancelable(false)
        }
        pgDialog!!.show()
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    internal fun enableUserInteraction() {
        if (pgDialog != null) {
            if (pgDialog!!.isShowing) {
                pgDialog!!.cancel()
            }
        }
    }

    /**
     * Back behaves exactly like the end-call control.
     */
    override fun onBackPressed() {
        if(adminUser =="admin"){
            hitStopMeetingAPI()
        }else{
            finish()
        }
    }

    /**
     * Leaves the channel before destroying the shared engine instance, then clears the reference
     * so later taps do not reach the destroyed engine.
     */
    override fun onDestroy() {
        leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
        Log.d("Meeting Call ","On destroy!")
        super.onDestroy()
    }

    /**
     * Called when the kicked-out alert is confirmed.
     */
    override fun onOKTextClicked(okText: String) {
        finish()
    }
}
