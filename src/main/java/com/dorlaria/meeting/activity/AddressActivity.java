/*
 * Lets the user pick a meeting room from a list fetched from the server, and hands the choice back
 * to the calling screen. onCreate builds the list view, sends the room query and attaches the
 * adapter over roomsList. The reply reaches the handler methods named in registerRequestHandler,
 * and the success handler replaces the adapter's list. Tapping a room returns its roomId and
 * roomName as a RESULT_OK result and closes the screen.
 */
package com.dorlaria.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.meeting.adapter.MeetingAddressAdapter;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc: 会议地址选择 <br/>
 */
public class AddressActivity extends BaseActivity {

    private MeetingAddressAdapter mMeetingAddressAdapter;

    private RecyclerView recycler_view;

    private List<MpMeetingroom> roomsList = new ArrayList<MpMeetingroom>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_meeting_address_layout);
        initView();
        createCenterTitle("会议地址");
        // The success handler dereferences mMeetingAddressAdapter, so setMeetingAdatper must have
        // run before any reply to this request is handled.
        getAddressRoom();
        setMeetingAdatper();

    }

    /**
     * desc: initView<br/>
     */
    private void initView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void setMeetingAdatper() {
        // The adapter starts over the empty roomsList and is refilled later through setRoomList.
        mMeetingAddressAdapter = new MeetingAddressAdapter(this, roomsList);
        recycler_view.setAdapter(mMeetingAddressAdapter);
        mMeetingAddressAdapter.setmChoiceAddressInterface(new MeetingAddressAdapter.ChoiceAddressInterface() {
            @Override
            public void choiceInterface(MpMeetingroom mMpMeetingroom) {
                // setResult comes before finish so the caller receives RESULT_OK together with the
                // roomId and roomName extras.
                Intent mIntent = new Intent();
                mIntent.putExtra("roomId", mMpMeetingroom.roomId);
                mIntent.putExtra("roomName", mMpMeetingroom.roomName);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });

    }

    private void getAddressRoom() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, new Object[]{"userId", BaseApp.getUserId_2()});
    }


    @Override
    protected void registerRequestHandler() {
        // The strings match the public handler method names below; keep them in step if either
        // method is renamed.
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, "queryMeetingListCompleteSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, "queryMeetingListCompleteFail");
    }

    //查询MeetingRoom列表
    public void queryMeetingListCompleteSuccess(HashMap<String, Object> map) {
        hideMask();
        // A null or empty reply map leaves the current list as it is; otherwise the "rooms" entry
        // is cast unchecked and replaces roomsList outright.
        if (map != null && map.size() > 0) {
            roomsList = (List<MpMeetingroom>) map.get("rooms");
            mMeetingAddressAdapter.setRoomList(roomsList);
        }
    }

    public void queryMeetingListCompleteFail(RequestErrorEvent event) {
        hideMask();
        if (null != event && null != event.exception) {
            // Volley's NoConnectionError swaps any server message for the no-network text taken
            // from the application's resources.
            if (event.exception instanceof NoConnectionError) {
                event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }

        // Any failure that still has no message falls back to the generic request_error text, so
        // the toast always shows some text.
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }

        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();

    }

}
