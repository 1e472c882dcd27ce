// Stand-in for HTC's consumer-IR service (another app's); keeps what it was asked to transmit.
package com.htc.cirmodule;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import irdata.IrData;

public class CIRControlService extends Service {
    public static final List<IrData> received = new ArrayList<>();
    public static final List<Messenger> clients = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

    private boolean handle(Message msg) {
        switch (msg.what) {
            case 1: // register
                clients.add(msg.replyTo);
                return true;
            case 2: // unregister
                clients.remove(msg.replyTo);
                return true;
            // This only records the command rather than driving the infrared emitter, then replies
            // at once with the request's RID.
            case 4: // transmit
                Bundle data = msg.getData();
                data.setClassLoader(IrData.class.getClassLoader());
                received.add((IrData) data.getSerializable("Command"));
                Message reply = Message.obtain(null, 2);
                Bundle replyData = new Bundle();
                replyData.putSerializable("RID", data.getSerializable("RID"));
                reply.setData(replyData);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
