/*
 * Flags long main-thread stalls that run through pay SDK code. Running as a thread, it keeps a
 * rolling window of main-thread stack snapshots. A broadcast carrying a block's start and end
 * times picks the first snapshot taken inside that window and logs it if the stack contains the
 * SDK package name. stopMonitor ends sampling and unregisters the receiver.
 */
package cn.uc.paysdk.log.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class BlockMonitor extends Thread {

	private Context context;

	private static final int MAX_SAMPLES = 64;
	private volatile boolean stopped = false;

	private long lastSampleTime = 0;
	/**
	 * Ordered oldest first; the copy-on-write list lets the receiver iterate while the sampling
	 * thread adds and removes entries.
	 */
	private CopyOnWriteArrayList<BlockSample> samples = new CopyOnWriteArrayList<BlockSample>();

	private BroadcastReceiver receiver;

	public BlockMonitor(Context context) {
		this.context = context;
		ReceiverRegistry receiverRegistry = ReceiverRegistry.get(context);
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				try {
					// Missing extras default to 0, and a 0..0 window matches no sample stamped
					// with the current time, so such broadcasts log nothing.
					long time = intent.getLongExtra("block_finish_time", 0);
					long blockHappenTime = intent.getLongExtra("block_happen_time", 0);
					BlockSample sample = findSample(time, blockHappenTime);

					if (sample == null || TextUtils.isEmpty(sample.stack)) {
						return;
					}
					if (!sample.stack.contains("cn.uc.paysdk")) {
						return;
					}

					// Block duration is finish minus happen time, e.g. 4000 - 1000 = 3000 ms.
					Logger.logBlock(PackageUtil.getTopActivity(context), time - blockHappenTime, sample.stack,
							true, CommonVars.GAME_ID);

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		receiverRegistry.register(this.receiver, new IntentFilter("com.ninegame.apmsdk.log.blockcanary"));
	}

	@Override
	public void run() {
		super.run();
		// Samples the main thread stack at most every 1.5 seconds, keeping the latest entries
		while (!stopped) {
			try {
				if (System.currentTimeMillis() - lastSampleTime > 1500) {
					lastSampleTime = System.currentTimeMillis();
					StackTraceElement[] traces = Looper.getMainLooper().getThread().getStackTrace();
					BlockSample sample = new BlockSample();
					sample.time = lastSampleTime;
					sample.stack = formatStack(traces);
					samples.add(sample);
				}
				// At most one sample is added per pass, so dropping the oldest once brings the
				// list back to 64 entries.
				if (samples.size() > MAX_SAMPLES) {
					samples.remove(0);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private BlockSample findSample(long time, long blockHappenTime) {
		synchronized (this) {
			for (BlockSample sample : samples) {
				// Both bounds are inclusive and the oldest match wins: for a window of 1000..4000
				// with samples at 500, 2000 and 3500, the 2000 sample is returned.
				if (sample.time >= blockHappenTime && sample.time <= time) {
					return sample;
				}
			}
			return null;
		}
	}

	private String formatStack(StackTraceElement[] traces) {
		StringBuilder sb = new StringBuilder();
		if (traces != null && traces.length > 0) {
			for (int i = 0; i < traces.length; i++) {
				// Each frame becomes "<br>at frame"; a null or empty array yields an empty string,
				// which onReceive treats as no stack.
				sb.append("<br>").append("at ").append(traces[i].toString());
			}
		}
		return sb.toString();
	}

	public void stopMonitor() {
		try {
			this.stopped = true;
			ReceiverRegistry receiverRegistry = ReceiverRegistry.get(context);
			receiverRegistry.unregister(receiver);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
