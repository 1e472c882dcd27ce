package zenraro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

import irdata.IrData;

/**
 * Interface to the CIR (Consumer Infra Red) controller of the HTC appliance
 * devices
 *
 */
public class CIRControlClient
{
	/**
	 * All of these stay null when the constructor gets a null context, so every public operation
	 * then logs an error and returns.
	 */
	public Context context = null;
	public Messenger service = null;
	public boolean bound = false ;
	/** True from bindService until unbindService, whether or not the connection has arrived. */
	public boolean bindRequested = false ;
	public Handler handler = null ;
	public String tag = "CIRControl" ;
	
	/**
	 * Receives the replies of the CIR service and forwards them to the UI handler
	 */
	public class ReplyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				default:
					super.handleMessage(msg) ;
					break ;

				case 1: // learn IR reply
					Log.w(tag, "Got <MSG_RET_LEARN_IR>") ;
					sendMessageToUI(CIRControlClient.this, msg.what, msg.getData(), msg.arg1, msg.arg2) ;
					break ;

				case 6: // cancel reply
					Log.w(tag, "Got <MSG_RET_CANCEL>") ;
					sendMessageToUI(CIRControlClient.this, msg.what, msg.getData(), msg.arg1, msg.arg2) ;
					break ;
					
				case 7: // discard reply
					Log.w(tag, "Got <MSG_RET_DISCARD>") ;
					sendMessageToUI(CIRControlClient.this, msg.what, msg.getData(), msg.arg1, msg.arg2) ;
					super.handleMessage(msg) ;
					break ;
					
				case 2: // transmit IR reply
					Log.w(tag, "Got <MSG_RET_TRANSMIT_IR>") ;
					sendMessageToUI(CIRControlClient.this, msg.what, msg.getData(), msg.arg1, msg.arg2) ;
					break ;
			}
		}
	}
	
	/**
	 * Set as replyTo on every outgoing message so service replies reach ReplyHandler. The
	 * no-argument Handler binds to the constructing thread's Looper, so the client must be created
	 * on a thread that has one.
	 */
	public final Messenger replyMessenger = new Messenger(new ReplyHandler());
	
	public ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			CIRControlClient.this.service = new Messenger(service);
			Log.w(tag, "onServiceConnected register client");
			// Must be set before the register message, because sendMessageToService drops anything
			// sent while bound is false.
			bound = true;
	
			Bundle bundle = new Bundle();
			// Each registration carries a fresh random request id.
			bundle.putSerializable("RID", UUID.randomUUID());
			// register this client at the service
			sendMessageToService(1, bundle);

			// Tells the UI handler that the connection is up, with what 8, no data and zero
			// arguments.
			sendMessageToUI(CIRControlClient.this, 8, null, 0, 0);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.w(tag, "onServiceDisconnected");
			// Clearing service makes later sends log and return instead of using a dead binder.
			CIRControlClient.this.service = null;
			bound = false;
		}
	};
	
	/**
	 * Constructor
	 * 
	 * @param context The context of the caller
	 * @param handler The handler of the caller to send messages to UI
	 */
	public CIRControlClient(Context context, Handler handler)
	{
		if (null != context )
		{
			this.context = context;
			this.handler = handler;
		}
	}
	
	/**
	 * Starts CIR service
	 */
	public void startService() {
		
		// Prevents a second start and bind while a connection is already held.
		if (context == null || true == bound)
		{
			Log.e(tag, "Cannot start because null context or is bound already!") ;
			return ;
		}
			
		Intent intent = new Intent();
        intent.setClassName("com.htc.cirmodule",
                "com.htc.cirmodule.CIRControlService");

        Log.w(tag, "StartCIRService"); 
        context.startService(intent);
			
		// bind service
		if (null != context)
		{
			Intent intentToBind = new Intent();
	        intentToBind.setClassName("com.htc.cirmodule",
	                "com.htc.cirmodule.CIRControlService");
			
			Log.w(tag, "doBindService");
			// The connection arrives asynchronously; until onServiceConnected runs, bound stays
			// false and transmitIrCmd returns null.
			context.bindService(intentToBind, serviceConnection,
					Context.BIND_AUTO_CREATE);
			bindRequested = true;
		}	
	}
	
	/**
	 * Stops CIR service
	 */
	public void stopService()
	{
		boolean doUnbind = false ;
		
		if (null == context)
		{
			Log.e(tag, "Cannot stop because null context!") ;
			return ;
		}
		
		// Unregister is sent only while bound; unbind also follows a bind whose connection has not
		// arrived yet. The stop request below is sent either way.
		if (true == bound)
		{
			if (null != service)
			{
				try
				{
					// unregister this client at the service
					Message msg = Message.obtain(null, 2);
					msg.replyTo = replyMessenger;
					Log.w(tag, "doUnbindService: send unregister");
					service.send(msg);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.w(tag, "doUnbindService: mService null");
			}

			doUnbind = true ;
		}
		else
		{
			Log.e(tag, "doUnbindService: mIsBound false");
			doUnbind = bindRequested;
		}
	
		if ((null != context) && (true == doUnbind))
		{
			context.unbindService(serviceConnection);
			// Cleared here because unbinding does not trigger onServiceDisconnected.
			bound = false;
			bindRequested = false;
		}
		
		Intent intent = new Intent();
        intent.setClassName("com.htc.cirmodule",
                "com.htc.cirmodule.CIRControlService");
        Log.w(tag, "StopCIRService"); 
        context.stopService(intent);
	}
	
	/**
	 * Send a transmit IR command.
	 * 
	 * @param ir IR data to be transmit.
	 * @param isDrop Drop flag passed to the service with the command.
	 * 
	 * @return The request id, or null if there is no context, the service is not bound or the send failed.
	 */
	public UUID transmitIrCmd(IrData ir, boolean isDrop)
	{

		if ((null == context) || (false == bound))
		{
			Log.e(tag, "Cannot transmitIRCmd because null context or not bound yet!") ;
			return null ;
		}		
		
		// Serializes building and sending requests from concurrent callers.
		synchronized (this)	
		{
			Bundle data = new Bundle();
			data.putSerializable("Command", ir);
			UUID rid = UUID.randomUUID();
			data.putSerializable("RID", rid);
			Log.w(tag, "Control(L&S): UUID=" + rid);
			// ir must not be null; its fields are read here for logging.
			Log.w(tag, "transmitIRCmd: drop=" + isDrop + " {" + ir.rc + " and " + ir.frequency + " and "
					+ Arrays.copyOf(ir.signal, ir.signal.length).length + "}");
			data.putBoolean("Drop", isDrop);
			// transmit IR request
			sendMessageToService(4, data);
			return null == service ? null : rid;
		}		
	}
	
	/**
	 * Messages are silently dropped when not bound or without a service binder; a RemoteException
	 * is printed and drops the dead binder.
	 */
	public final void sendMessageToService(int what, Bundle data)
	{
		if (false == bound)
		{
			Log.e(tag, "sendMessageToService: mIsBound false");
			return ;
		}
		
		if (null == service)
		{
			Log.e(tag, "sendMessageToService: mService null");
			return ;
		}
		
		try
		{
			Message msg = Message.obtain(null, what);
			if (data != null)
			{
				msg.setData(data);
			}

			msg.replyTo = replyMessenger;
			Log.w(tag, "sendMessageToService: " + what);
			service.send(msg);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			service = null;
		}
	}
	
	/**
	 * A null UI handler only logs, so replies are lost when the client was built without a
	 * context.
	 */
	public static void sendMessageToUI(CIRControlClient client, int what, Bundle data, int arg1, int arg2) {
		Handler handler = client.handler;
		String tag = client.tag;
		
		if (handler != null) {
			Message message = Message.obtain(null, what, arg1, arg2);
			if (data != null) {
				message.setData(data);
			}
			Log.w(tag, "sendMessageToUI: " + what + " and " + arg1 + " and " + arg2);
			handler.sendMessage(message);
		} else {
			Log.e(tag, "sendMessageToUI: mHandler null");
		}
	}
	
}
