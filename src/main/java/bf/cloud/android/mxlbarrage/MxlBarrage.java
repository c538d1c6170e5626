/*
 * Connects one live instance, identified by a hex gcid, to a barrage (bullet comment) service over
 * UDP. start() creates a fetcher and a background HandlerThread, then queues MSG_START_REQ. On
 * that thread an HTTP GET returns JSON holding the UDP server's ip and port. MSG_START_ANS then
 * opens the socket, starts a receive thread and begins periodic pings. Incoming comments go to the
 * main-side handler and then to the listener, while sendMsg sends outgoing text. The socket, the
 * server address and the working flag are shared across all these threads, and stop() ends them.
 */
package bf.cloud.android.mxlbarrage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import bf.cloud.android.base.BFYConst;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
	弹幕服务接入类
	用于实现各直播实例弹幕的信息交互
*/
public class MxlBarrage {

	static final String TAG	= MxlBarrage.class.getSimpleName();

	// 服务端地址
	private String serverUrl = BFYConst.BARRAGE_SERVER_URL;		// 服务端地址（设置项）
	private int serverPort = BFYConst.BARRAGE_SERVER_PORT;		// 服务端端口（设置项）

	/**
	 * Treated as uppercase hex text, where each pair of characters becomes one byte through
	 * hexToBytes in both the ping and the send packets.
	 */
	private String gcid	= null;									// 待接入【直播实例id】

	private BarrageThread worker = null;						// 消息处理线程

	/**
	 * onMessage runs on the thread whose Looper the outer handler was bound to, which is the
	 * thread that constructed this object.
	 */
	public interface BarrageListener{							// 定义消息回调接口
		public void onMessage(String from,String msg);		// 来信回调函数 在创建本对象的线程中执行回调
	}
	private BarrageListener listener = null;					// 消息回调接口（空表示不作回调）
	public void registBarrageListener(BarrageListener aListener){
		this.listener = aListener;
	}
	public void unregistBarrageListener(){
		this.listener = null;
	}

	public MxlBarrage(String gcid) {
		this.gcid = gcid;
	}

	/**
	 * Carries a decoded sender, rendered as hex text, and the comment text from the receive thread
	 * to the outer handler as msg.obj.
	 */
	private final class BarrageMessage{
		String sender = null;
		String text   = null;
		public BarrageMessage(String sender, String text) {
			this.sender = sender;
			this.text = text;
		}
	}

	/**
	 * release() is empty, so finalization only reaches super.finalize().
	 */
	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}
	
	public void release(){}

	public boolean getIsWorking(){
		return working;
	}

	/**
	 * Does nothing while already working; otherwise it builds a fresh fetcher with the current
	 * server settings before the worker thread can run MSG_START_REQ.
	 */
	public void start(){
		Log.d(TAG,"start");
		if(!working){
			working = true;
			// 启动弹幕获取(获取服务器地址及端口)
			BarrageFetcher fetcher = new BarrageFetcher(serverUrl,serverPort,gcid);
			this.fetcher = fetcher;

			// 初始化子线程
			if(this.worker != null) {
			}else{
				// stop() nulls the worker, so every start after a stop creates and starts a new
				// thread rather than restarting a finished one.
				this.worker = new BarrageThread(this.toString());
			}
			this.worker.start();

			// 请求开始工作
			this.worker.sendWhat(BarrageThread.MSG_START_REQ);
		}
	}

	/**
	 * working is cleared first, so the receive loop and the ping rescheduling both see it and
	 * stop.
	 */
	public void stop(){
		if(working){
			working = false;

			// 关闭udp
			if(socket != null){
				// Closing the socket makes a blocking receive() throw, which returns from the
				// receive thread.
				socket.close();
				socket.disconnect();
				socket = null;
			}

			// 关闭工作线程
			if (this.worker != null){
				// MSG_END_REQ runs after the messages already queued, then quits the worker's
				// Looper.
				this.worker.sendWhat(BarrageThread.MSG_END_REQ);
				this.worker = null;
			}
		}
	}

	DatagramSocket socket = null;
	boolean working = false;

	/**
	 * Runs on a throwaway thread so that the network I/O never runs on the caller's thread. It
	 * sends only when working, the socket and the server address all exist; otherwise the text is
	 * silently dropped.
	 */
	public void sendMsg(final String str){
		new Thread(){
			public void run() {
				if(working && socket != null && server != null){
					try {
						byte[] gcidbyte = hexToBytes(gcid.getBytes());
						// Packet layout is an int 0, command byte 0x3C, an int gcid length, the
						// gcid bytes, an int text length, then the text bytes.
						ByteBuffer buf1 = bf.cloud.android.mxlbarrage.MxlBarrage.this.allocateBuffer(gcidbyte, str);

						byte[] buf = new byte[buf1.capacity()];
						buf1.get(buf,0,buf1.capacity());

						InetAddress SerAddr = InetAddress.getByName(server.ip);
						DatagramPacket packetsend = new DatagramPacket(buf,0,buf.length,SerAddr,server.port);
						socket.send(packetsend);

					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/*功能：(发生消息时使用的）动态申请和组装BYTE数组
	 * 输入：房间号，透传数据
	 * 输出：ByteBuffer
	 */
	private ByteBuffer allocateBuffer(byte buf1[],String msg)
	{		
		int byteLength;
		
		// Example: gcid "AB12" gives 2 bytes and text "hi" gives 2 bytes, so 4+5+2+2+4 = 17, which
		// fills the buffer exactly; the 5 covers the command byte plus the first length int.
		byteLength = 4+5+buf1.length+msg.getBytes().length+4;
		
		ByteBuffer byteBuffer = ByteBuffer.allocate(byteLength);
		
		byteBuffer.putInt(0);                 //4
		byteBuffer.put((byte) 0x3C);          //1
		byteBuffer.putInt(buf1.length);       //4  
		byteBuffer.put(buf1);               
		byteBuffer.putInt(msg.getBytes().length);
		byteBuffer.put(msg.getBytes());                             
		// Rewinding lets sendMsg copy the whole buffer from position 0.
		byteBuffer.rewind();                
		
		return byteBuffer;
	}

	/**
	 * Created with no Looper argument, so it is bound to the constructing thread's Looper;
	 * MxlBarrage must therefore be constructed on a thread that has one.
	 */
	private Handler handler = new Handler(new Handler.Callback() {	// 反馈消息处理函数
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case BarrageThread.MSG_MESSAGE_COMEIN:{
					BarrageMessage barrageMessage = (BarrageMessage) msg.obj;
					if (listener != null){
						MxlBarrage.this.listener.onMessage(barrageMessage.sender, barrageMessage.text);
					}
				}break;
			}
			return false;
		}
	});

	// 认证及连接服务器码（接服务器之前需要请求服务器地址及端口）===============

	private ServerAddress server = null;						// url地址请求的返回值 弹幕udp服务
	/**
	 * Holds the UDP ip and port parsed from the HTTP response; sendMsg and MSG_DO_PING read it
	 * through the server field.
	 */
	private final class ServerAddress{
		String ip = null;
		int port = 0;
		public ServerAddress(String ipAddr, int servPort) {
			this.ip = ipAddr;
			this.port = servPort;
		}
	}
	
	private BarrageFetcher fetcher = null;						// 执行url访问的对象

	private final class BarrageFetcher{

		private String host = null;
		private int port = 0;
		private String gcid = null;
		private int responseCode = 0;

		/*
			构造一个弹幕请求（从服务器获取ip及port）
			@param String host - 服务端地址（域名或者ip）
			@param int port - 服务端端口（一般为80）
			@param String gcid - 直播gcid
		 */
		public BarrageFetcher(String host, int port, String gcid) {
			this.host = host;
			this.port = port;
			this.gcid = gcid;
		}

		/**
		 * The request is built from host, port and gcid. The body is read only on status 200 and
		 * then handed to responseCallback; any exception leaves responseCode unchanged, 0 for a
		 * fresh fetcher, so the caller stops.
		 */
		public void fetch(){
			String url = host + ":" + port + "/livebulletscreen"+ "?gcid=" + gcid; // 直接字符串拼接拼出完整的url
			HttpURLConnection conn = null;
			try {
				URL urlobj = new URL(url);
				conn = (HttpURLConnection)urlobj.openConnection();
				conn.setDoInput(true);
				// getResponseCode() sends the request and blocks until the status line arrives.
				this.responseCode = conn.getResponseCode();
				if(this.responseCode == 200){
					InputStream input = conn.getInputStream();
					StringBuilder sb = new StringBuilder();
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len=input.read(buffer)) != -1){
						String str =new String(buffer,0,len);
						sb.append(str);
					}
					input.close();
					if (responseCallback != null){
						responseCallback.onResponse(this.responseCode, sb.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null){
					conn.disconnect();
				}
			}
		}
	}

	private interface ResponseCallback{
		public void onResponse(int code, String msg);
	}

	/**
	 * Runs synchronously on the worker thread inside fetch(). By then the worker's Looper is
	 * ready, so the enqueue below goes straight to its handler.
	 */
	private ResponseCallback responseCallback = new ResponseCallback(){
		@Override
		public void onResponse(int code, String msg) {
			switch (code){
				case 200:{ // 请求成功
					ServerAddress addr = MxlBarrage.this.parseServer(msg);
					if (addr == null) break;
					MxlBarrage.this.server = addr;
					// 通知子线程和Socket开始工作
					Message answer = new Message();
					answer.what = BarrageThread.MSG_START_ANS;
					answer.obj = addr;
					// The parsed address travels as msg.obj, but MSG_START_ANS reads the server
					// field set just above instead.
					MxlBarrage.this.worker.enqueue(answer);
				}break;
				default:{
					// 未成功
				}break;
			}
		}
	};
	private ServerAddress parseServer(String content){
		ServerAddress addr = null;
		try {
			JSONObject mjson = new JSONObject(content);
			String ip1 = mjson.getString("ip");
			int port1 = mjson.getInt("udpport");
			addr = new ServerAddress(ip1, port1);
		} catch (JSONException e) {
			e.printStackTrace();
			addr = null;
		}
		return addr;
	}

	/**
	 * All request work runs serially on this thread through callback, with messages from other
	 * threads routed through enqueue.
	 */
	private final class BarrageThread extends HandlerThread {

		public BarrageThread(String name) {
			super(name, Process.THREAD_PRIORITY_BACKGROUND);
		}

		public final static int MSG_START_REQ = 1000;
		public final static int MSG_END_REQ 		= 1001;


		final void sendWhat(int what) {
			Message msg = new Message();
			msg.what = what;
			this.enqueue(msg);
		}

		public final static int MSG_START_ANS = 1002;
		/**
		 * Shares value 1000 with MSG_START_REQ, but the two are dispatched by different handlers,
		 * so they never meet.
		 */
		public final static int MSG_MESSAGE_COMEIN	= 1000;	// 消息回调 用于与主线程交互
		public final static int MSG_DO_PING = 1003;
		private Handler handler = null;
		private Handler.Callback callback = new Handler.Callback() {
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
					case MSG_START_REQ:{
                    /* 开始请求地址 */
						if (fetcher != null){
							// Blocks this thread for the whole HTTP exchange; MSG_START_ANS is
							// queued behind the current message.
							fetcher.fetch();// 工作函数 地址请求
							if (fetcher.responseCode != 200){
								MxlBarrage.this.stop();// 地址请求失败：停止工作，可再次 start
							}
						}
					}break;
					case MSG_END_REQ:{
						// quitSafely, available from API 18, lets already-due messages finish;
						// quit drops them.
						if (Build.VERSION.SDK_INT >= 18){
							BarrageThread.this.quitSafely();
						} else {
							BarrageThread.this.quit();
						}
					}break;
					case MSG_START_ANS:{

						// 打开本地udp端口并另起线程接收消息
						if (!working) break;
						try {
							// Unbound, so the system picks a local port; replies arrive on
							// whatever port the pings and sends leave from.
							socket = new DatagramSocket();
							new Thread(){
								public void run() {
									// Each loop waits on receive() until a packet arrives or the
									// socket is closed.
									while(working){
										byte[] inBuf = new byte[1024];
										DatagramPacket packet = new DatagramPacket(inBuf, inBuf.length);
										try{
											socket.receive(packet);
										}catch(Exception e){
											Log.d(TAG, e.toString());
											return ;
										}
										// Packets of 6 bytes or fewer are ignored, since one needs
										// at least the 4-byte header plus the command byte.
										if(packet.getLength() > 6){
                                    	/*接收消息*/
                                              /*解析数据*/
											ByteBuffer byteBuffer1 = ByteBuffer.allocate(packet.getLength());
											byteBuffer1.put(packet.getData(),0,packet.getLength());
											byteBuffer1.rewind();
											// Skips the leading 4-byte int, which the outgoing
											// packets also set to 0.
											byteBuffer1.getInt();
											int commandCode = byteBuffer1.get();
											switch(commandCode){
												case 0x3E://广播的弹幕
													if (byteBuffer1.remaining() < 4) break;
													int byteLength2 = byteBuffer1.getInt();
													// The length checks keep a truncated or corrupt
													// packet from reading past its end; such a packet is
													// dropped.
													if (byteLength2 < 0 || byteLength2 > byteBuffer1.remaining()) break;
													byte[] byteBuffer2 = new byte[byteLength2];
													byteBuffer1.get(byteBuffer2,0,byteBuffer2.length);
													// Sender bytes become uppercase hex, the reverse of
													// hexToBytes, so 0x3F becomes "3F".
													byte[] hexRoomNumerByte = hexStringBytes(byteBuffer2);
													if (byteBuffer1.remaining() < 4) break;
													int byteLength3 = byteBuffer1.getInt();
													if (byteLength3 < 0 || byteLength3 > byteBuffer1.remaining()) break;
													byte[] byteBuffer3 = new byte[byteLength3];
													byteBuffer1.get(byteBuffer3,0,byteBuffer3.length);
													String clientName = new String(hexRoomNumerByte);
													String text = new String(byteBuffer3);
													{
														Message msg = new Message();
														msg.what = MSG_MESSAGE_COMEIN;
														msg.obj = new BarrageMessage(clientName, text);
														// Hands the message to the outer handler so the
														// listener runs on the constructing thread, not on
														// this receive thread.
														MxlBarrage.this.handler.sendMessage(msg);
													}break;
											}
										}
									}
								};
							}.start();
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						// udp方式无需发起连接，直接开始定时发送ping
						handler.sendEmptyMessage(MSG_DO_PING);
					}break;
					// Sends int 0, command byte 0x40, an int gcid length and the gcid bytes, which
					// comes to 4+5+n bytes. It reschedules itself every 45000 ms while working.
					case MSG_DO_PING:
					{

						Log.d(TAG, "doPing");
						byte[] byteBuffer5 = hexToBytes(gcid.getBytes());
						ByteBuffer byteBuffer6 = ByteBuffer.allocate(4+5+byteBuffer5.length);

						byteBuffer6.putInt(0);                  //4
						byteBuffer6.put((byte) 0x40);  //1
						byteBuffer6.putInt(byteBuffer5.length);  //4
						byteBuffer6.put(byteBuffer5);
						byteBuffer6.rewind();

						byte[] buf = new byte[byteBuffer6.capacity()];
						byteBuffer6.get(buf,0,byteBuffer6.capacity());
						try {
							InetAddress SerAddr = InetAddress.getByName(MxlBarrage.this.server.ip);
							DatagramPacket packetsend = new DatagramPacket(buf,buf.length,SerAddr,MxlBarrage.this.server.port);
							socket.send(packetsend);

						}catch (Exception e) {
							e.printStackTrace();
						}
						if (working){
							handler.sendEmptyMessageDelayed(MSG_DO_PING, 45000);
						}
					}break;
					default:{
						// 丢弃未知的消息
					}break;
				}
				return false;
			}
		};

		/**
		 * Holds messages sent before onLooperPrepared creates the handler.
		 */
		private List<Message> pending = new ArrayList<Message>();

		private boolean ready = false;


		/**
		 * Synchronized together with onLooperPrepared, so a message either lands in pending before
		 * the flush or goes straight to the ready handler; none is lost in between.
		 */
		final synchronized void enqueue(Message msg) {
			if (ready){
				this.handler.sendMessage(msg);
			} else {
				this.pending.add(msg);
			}
		}

		/**
		 * Runs on the new thread once its Looper exists. It flushes the buffered messages in order
		 * and only then sets ready.
		 */
		@Override
		protected synchronized void onLooperPrepared() {
			this.handler = new Handler(this.getLooper(), this.callback);
			for(Message msg : this.pending){
				this.handler.sendMessage(msg);
			}
			this.pending.clear();
			this.ready = true;
			super.onLooperPrepared();
		}
	}

	// 字节数组转为大写十六进制字符（每字节两个字符）
	private final static byte[] hexStringBytes(byte[] bytes){

		// The high nibble goes first, so 0x3F yields the digit values 3 and 15, which become '3'
		// and 'F'.
		byte[] result = new byte[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			result[i * 2] = (byte) ((bytes[i] & 0xF0) >> 4);
			result[i * 2 + 1] = (byte) (bytes[i] & 0x0F);
		}
		for (int i = 0; i < result.length; i++) {
			if (result[i] >= 10) {
				result[i] = (byte) (result[i] - 10 + 'A');
			} else {
				result[i] = (byte) (result[i] + '0');
			}
		}
		return result;
	}
	// 大写十六进制字符转为字节数组（每两个字符一个字节）
	private final static byte[] hexToBytes(byte[] bytes){

		// Each character maps to its digit value, so '0'–'9' become 0–9 and 'A'–'F' become 10–15.
		byte[] dest = new byte[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] >= '0' && bytes[i] <= '9') {
				dest[i] = (byte) (bytes[i] - '0');
			} else {
				dest[i] = (byte) (bytes[i] - 'A' + 10);
			}
		}

		// Pairs digits high then low, so "3F" becomes 0x3F; an odd trailing character is dropped
		// by the integer division.
		byte[] result = new byte[dest.length / 2];
		for (int i = 0; i < (dest.length / 2); i++) {
			result[i] = (byte) ((byte) (dest[i * 2] & 0x0F) << 4 | (byte) (dest[i * 2 + 1] & 0x0F));
		}
		return result;
	}
}
