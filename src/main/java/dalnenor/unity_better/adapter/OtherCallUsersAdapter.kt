/*
 * Keeps one ordered list of meeting members and keeps the RecyclerView in step with a precise
 * notify call for each insert, replace or removal, while the two flag setters redraw every row. A
 * member counts as host when its id, as text, equals either the constructor's adminUserId or the
 * id later given to setAdminId. Binding shows the remove control only to an admin and never on a
 * host tile. A tap passes through a confirmation dialog and then an asynchronous request, and only
 * a reply with errCode 0 reaches delete.
 */
package dalnenor.unity_better.adapter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import dalnenor.unity_better.R
import dalnenor.unity_better.bean.MeetingWallBeanMembers
import dalnenor.unity_better.model.RemoveUser
import dalnenor.unity_better.retrofitfiles.APIService
import dalnenor.unity_better.sharedpreference.UnityPreference

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The tiles of the other people in an audio meeting (MeetingCallActivity): photo and name, the
 * host marked. The host (setIsAdmin(true)) can remove a participant: RemoveUserInMeeting on the
 * server, then the tile goes. onAction gets "disable" while that request runs and "enable" after.
 */
class OtherCallUsersAdapter(
    private val context: Context,
    list: ArrayList<MeetingWallBeanMembers>? = null,
    private val adminUserId: String?,
    private val meetingId: String,
    private val meetingName: String,
    private val onAction: (String) -> Unit
) : RecyclerView.Adapter<OtherCallUsersAdapter.ViewHolder>() {

    /**
     * With no list a new empty one is used, so the add and remove calls always have a list to
     * change; a list that is passed in is the same object this adapter changes.
     */
    private val members: ArrayList<MeetingWallBeanMembers> = list ?: ArrayList()
    private var isAdmin = false
    private var adminId = ""

    fun setIsAdmin(isAdmin: Boolean) {
        this.isAdmin = isAdmin
        // Full redraw because the remove control on every row depends on this flag.
        notifyDataSetChanged()
    }

    /** The host's user id, when the call was opened from the host's push. */
    fun setAdminId(adminId: String) {
        this.adminId = adminId
        notifyDataSetChanged()
    }

    /** Adds the tile of a person who joined; one already shown is replaced. */
    fun newAddition(member: MeetingWallBeanMembers) {
        // Matching by memberId stops a repeat join from adding a second tile: with ids [7, 9],
        // adding 9 finds index 1 and redraws it, while adding 12 finds -1 and appends at index 2.
        val index = members.indexOfFirst { it.memberId == member.memberId }
        if (index >= 0) {
            members[index] = member
            notifyItemChanged(index)
        } else {
            members.add(member)
            notifyItemInserted(members.size - 1)
        }
    }

    /** Removes the tile of the person with this user id, if shown. */
    fun delete(uid: Int) {
        // Only the first tile with this id goes; an id that is not shown changes nothing.
        val index = members.indexOfFirst { it.memberId == uid }
        if (index >= 0) {
            members.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Compared as text because both host ids are strings: memberId 15 is host if either one is
     * "15".
     */
    private fun isHost(memberId: Int): Boolean =
        memberId.toString() == adminUserId || memberId.toString() == adminId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_other_call_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = members[position]
        holder.tvName.text = member.memberName
        Glide.with(context).load(member.memberImage)
            .apply(RequestOptions.circleCropTransform()).into(holder.ivImage)
        val host = isHost(member.memberId)
        holder.tvHost.visibility = if (host) View.VISIBLE else View.GONE
        // Both visibilities are set on every bind because holders are reused for other members.
        holder.tvRemove.visibility = if (isAdmin && !host) View.VISIBLE else View.GONE
        // Set again on each bind so a reused holder acts on the member it now shows.
        holder.tvRemove.setOnClickListener { confirmRemove(member) }
    }

    override fun getItemCount(): Int = members.size

    private fun confirmRemove(member: MeetingWallBeanMembers) {
        AlertDialog.Builder(context)
            .setMessage("Remove ${member.memberName} from $meetingName?")
            .setPositiveButton("Remove") { _, _ -> removeUser(member) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun removeUser(member: MeetingWallBeanMembers) {
        // Both callback paths send "enable" back, so the controls return after success, an error
        // reply or a failure.
        onAction("disable")
        val userId = UnityPreference(context).userId.toString()
        val retro = Retrofit.Builder().baseUrl("http://admin.meetings.example//AppDev/UService.asmx/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        val apiService = retro.create(APIService::class.java)
        apiService.removeUser(meetingId, member.memberId.toString(), userId)
            .enqueue(object : Callback<RemoveUser> {
                override fun onResponse(call: Call<RemoveUser>, response: Response<RemoveUser>) {
                    onAction("enable")
                    // A null body fails the ?. check just like a non-zero errCode, so the tile
                    // stays and a toast shows.
                    if (response.body()?.errCode == 0) {
                        // delete finds the member again by id because its position may have
                        // changed while the request ran.
                        delete(member.memberId)
                    } else {
                        Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<RemoveUser>, t: Throwable) {
                    onAction("enable")
                    Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Finds the four views once per holder; !! makes a missing id fail as soon as the holder is
     * created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_other_user)!!
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_other_user_name)!!
        val tvHost: TextView = itemView.findViewById<TextView>(R.id.tv_other_user_host)!!
        val tvRemove: TextView = itemView.findViewById<TextView>(R.id.tv_remove_user)!!
    }
}
