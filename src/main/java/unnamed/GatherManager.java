/*
 * Runs one data-gathering session. start() starts the collector for each entry in
 * GatherConfig.collectConfigs, then starts a handler-driven timer when collectIntervalMs is
 * positive, and passive GNSS fixes when any passive filter is set. Both the timer and the fixes
 * call reportCollectedData, which packs the data of every collector created so far into one
 * FlatBuffers record with source, user and optional device fields, gzips and Base64-encodes it,
 * and hands it to UpTunnel and the optional ReportUploader. After each report the CollectGate
 * count is checked against GatherConfig.collectLimit; when the limit is reached, the collectors
 * are force-stopped, the session stops and the listener gets onGatherFinished.
 */
package unnamed;

import android.util.Log;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

public class GatherManager {
    /**
     * Static, so constructing any GatherManager overwrites it for every instance.
     */
    public static String logTag = "ice_gather";
    public WifiCollector wifiCollector;
    public CellCollector cellCollector;
    public BarometerCollector barometerCollector;
    /**
     * The last passive fix that passed isLocationAcceptable; it is the reference point for the
     * minimum-distance filter and is null until the first accepted fix.
     */
    public AmapLocation lastLocation;
    public GpsCollector gpsCollector;
    /**
     * Platform wall-clock time of the last accepted fix. It starts at 0, so the first fix passes
     * the interval filter whenever the clock exceeds minIntervalMs.
     */
    public long lastCollectTime;
    public AccelCollector accelCollector;
    public MagneticCollector magneticCollector;
    public LightCollector lightCollector;
    public StepCollector stepCollector;
    public OrientationCollector orientationCollector;
    public GyroCollector gyroCollector;
    public ProximityCollector proximityCollector;
    public TemperatureCollector temperatureCollector;
    public HumidityCollector humidityCollector;
    public TimerCollector timerCollector;
    public AudioCollector audioCollector;
    public CompassCollector compassCollector;
    /**
     * Makes start and stop act once per session, and lets a periodicTask run that is already
     * queued do nothing after stop().
     */
    public boolean running = false;
    /**
     * Reports, then either ends the session at the collect limit or reposts itself one interval
     * later, so reports keep coming at collectIntervalMs spacing while running.
     */
    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // A run that fires after stop() returns without reporting or rescheduling, which ends
            // the chain.
            if (!GatherManager.this.running) {
                return;
            }
            GatherManager.this.reportCollectedData();
            // Checked after the report because a successful report is what raises the CollectGate
            // count.
            if (CollectGate.isLimitReached(GatherConfig.collectLimit)) {
                // Collectors get forceStop here; stop() then calls their plain stop through
                // dispatchStop(false) as well.
                GatherManager.this.forceStopCollectors();
                GatherManager.this.stop();
                if (GatherManager.this.gatherListener != null) {
                    GatherManager.this.gatherListener.onGatherFinished();
                    return;
                }
                return;
            }
            // Without this repost the timer would fire only once; it stops reposting when stop()
            // clears running or the limit is hit.
            if (GatherManager.this.handler != null && GatherConfig.collectIntervalMs > 0) {
                GatherManager.this.handler.postDelayed(GatherManager.this.periodicTask, GatherConfig.collectIntervalMs);
            }
        }
    };
    /**
     * Passive fix handler: a valid fix that passes the interval, distance and speed filters
     * triggers a report, becomes the new reference fix and pushes the next timer report back.
     */
    public AmapLocationListener locationListener = new AmapLocationListener("Gather_ColManager") {
        @Override
        public void onLocationChanged(AmapLocation location) {
            if (!LocationValidator.isValid(location)) {
                return;
            }
            long currentTimeMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            // The time used is the platform clock when the fix arrives, not the fix's own time, so
            // the interval filter measures the spacing of arrivals.
            if (GatherManager.this.isLocationAcceptable(currentTimeMillis, location)) {
                // The report goes out first, then this fix and time are recorded as the reference
                // for filtering the next fix.
                GatherManager.this.reportCollectedData();
                GatherManager.this.lastLocation = location;
                GatherManager.this.lastCollectTime = currentTimeMillis;
                if (GatherConfig.collectIntervalMs > 0 && GatherManager.this.handler != null) {
                    // Removing and reposting the timer makes the next periodic report come a full
                    // interval after this fix-triggered one, instead of possibly moments later.
                    GatherManager.this.handler.removeCallbacks(GatherManager.this.periodicTask);
                    GatherManager.this.handler.postDelayed(GatherManager.this.periodicTask, GatherConfig.collectIntervalMs);
                }
                // Same limit handling as periodicTask, so a fix-triggered report can also end the
                // session.
                if (CollectGate.isLimitReached(GatherConfig.collectLimit)) {
                    GatherManager.this.forceStopCollectors();
                    GatherManager.this.stop();
                    if (GatherManager.this.gatherListener != null) {
                        GatherManager.this.gatherListener.onGatherFinished();
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }
    };
    /**
     * May be null; every call on it is guarded.
     */
    public GatherListener gatherListener;
    /**
     * Supplies the looper for the timer posts, the passive fix callbacks and every collector that
     * getCollector creates.
     */
    public AmapHandler handler;
    /**
     * Fixed at construction; when false, no passive updates are requested and isLocationAcceptable
     * rejects every fix.
     */
    public boolean passiveEnabled;
    /**
     * Null when GatherConfig.uploadConfig was null at construction, in which case reports go only
     * to UpTunnel.
     */
    public ReportUploader reportUploader;

    /**
     * GatherConfig is read here once for the log tag, the passive switch and the uploader. The
     * interval, limit and filter thresholds are read fresh on each use.
     */
    public GatherManager(AmapLooper looper, GatherListener gatherListener) {
        logTag = GatherConfig.getLogTag();
        this.gatherListener = gatherListener;
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        // Any one positive filter turns passive updates on; for example, all values 0 except
        // minIntervalMs 3000 gives true.
        this.passiveEnabled = GatherConfig.minDistance > 0 || GatherConfig.maxSpeed > 0 || GatherConfig.minSpeed > 0 || GatherConfig.minIntervalMs > 0;
        if (GatherConfig.uploadConfig != null) {
            this.reportUploader = new ReportUploader(looper, GatherConfig.uploadConfig);
        }
    }

    /**
     * A second call while running does nothing.
     */
    public void start() {
        if (!this.running) {
            this.running = true;
            if (this.handler != null && this.passiveEnabled) {
                // Fixes are delivered on the handler's looper, the same looper that runs
                // periodicTask.
                AmapContext.getSignalManager().getGnss().requestPassiveUpdates(this.locationListener, this.handler.getLooper());
            }
            // Initialised before collectors start and before the first report reads the user id
            // and gather source from it.
            GatherSettings.init();
            dispatchStart(false);
            if (GatherConfig.collectIntervalMs > 0) {
                if (this.handler != null) {
                    // Posted without delay, so the first report runs as soon as the looper reaches
                    // it, right after the collectors start.
                    this.handler.post(this.periodicTask);
                }
            }
        }
    }

    /**
     * Passive updates are removed even when none were requested. running is cleared on every call,
     * so a second stop does nothing more.
     */
    public void stop() {
        if (this.running) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.periodicTask);
            }
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(this.locationListener);
            dispatchStop(false);
        }
        this.running = false;
    }

    /**
     * Force-starts every configured collector regardless of running; it starts no timer and no
     * passive updates.
     */
    public void forceStartCollectors() {
        dispatchStart(true);
    }

    /**
     * Walks collectConfigs in order; getCollector builds each collector the first time its type
     * appears, and types with no collector are only logged.
     */
    public final void dispatchStart(boolean force) {
        for (CollectConfig collectConfig : GatherConfig.collectConfigs) {
            CollectorBase collector = getCollector(collectConfig);
            if (collector != null) {
                if (force) {
                    collector.forceStart();
                } else {
                    collector.start();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl start " + collectConfig.type);
            }
        }
    }

    /**
     * Goes through getCollector as well, so a type not yet built is created just to be stopped.
     */
    public final void dispatchStop(boolean force) {
        for (CollectConfig collectConfig : GatherConfig.collectConfigs) {
            CollectorBase collector = getCollector(collectConfig);
            if (collector != null) {
                if (force) {
                    collector.forceStop();
                } else {
                    collector.stop();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl stop" + collectConfig.type);
            }
        }
    }

    public void forceStopCollectors() {
        dispatchStop(true);
    }

    /**
     * stop() first ends the timer, the passive fixes and the collectors. Only the wifi collector,
     * barometer collector and uploader then get an explicit teardown call. The
     * other cleared collectors are just dropped, and the next getCollector call creates them
     * again.
     */
    public void reset() {
        stop();
        this.gyroCollector = null;
        this.orientationCollector = null;
        this.audioCollector = null;
        this.magneticCollector = null;
        this.gpsCollector = null;
        this.proximityCollector = null;
        this.cellCollector = null;

        this.humidityCollector = null;
        this.stepCollector = null;
        this.lightCollector = null;

        if (this.wifiCollector != null) {
            this.wifiCollector.destroy();
        }
        this.wifiCollector = null;
        if (this.barometerCollector != null) {
            this.barometerCollector.release();
        }
        this.barometerCollector = null;
        if (this.reportUploader != null) {
            this.reportUploader.destroy();
        }
        this.reportUploader = null;
        this.timerCollector = null;
        this.compassCollector = null;
    }

    // Returns the collector for the configured type, creating it on first use.
    public final CollectorBase getCollector(CollectConfig config) {
        switch (config.type) {
            case 1:
                if (this.accelCollector == null) {
                    this.accelCollector = new AccelCollector(this.handler.getLooper(), config);
                }
                return this.accelCollector;
            // Type 2 and every unknown type map to no collector; dispatchStart and dispatchStop
            // log and skip them.
            case 2:
            default:
                return null;
            case 3:
                if (this.gyroCollector == null) {
                    this.gyroCollector = new GyroCollector(this.handler.getLooper(), config);
                }
                return this.gyroCollector;
            case 4:
                if (this.magneticCollector == null) {
                    this.magneticCollector = new MagneticCollector(this.handler.getLooper(), config);
                }
                return this.magneticCollector;
            case 5:
                if (this.gpsCollector == null) {
                    this.gpsCollector = new GpsCollector(this.handler.getLooper(), config);
                }
                return this.gpsCollector;
            case 6:
                if (this.cellCollector == null) {
                    this.cellCollector = new CellCollector(this.handler.getLooper(), config);
                }
                return this.cellCollector;
            case 7:
                if (this.barometerCollector == null) {
                    this.barometerCollector = new BarometerCollector(this.handler.getLooper(), config);
                }
                return this.barometerCollector;
            case 8:
                if (this.wifiCollector == null) {
                    this.wifiCollector = new WifiCollector(this.handler.getLooper(), config);
                }
                return this.wifiCollector;
            case 9:
                if (this.proximityCollector == null) {
                    this.proximityCollector = new ProximityCollector(this.handler.getLooper(), config);
                }
                return this.proximityCollector;
            case 10:
                if (this.humidityCollector == null) {
                    this.humidityCollector = new HumidityCollector(this.handler.getLooper(), config);
                }
                return this.humidityCollector;
            case 11:
                if (this.stepCollector == null) {
                    this.stepCollector = new StepCollector(this.handler.getLooper(), config);
                }
                return this.stepCollector;
            case 12:
                if (this.audioCollector == null) {
                    this.audioCollector = new AudioCollector(this.handler.getLooper(), config);
                }
                return this.audioCollector;
            case 13:
                if (this.orientationCollector == null) {
                    this.orientationCollector = new OrientationCollector(this.handler.getLooper(), config);
                }
                return this.orientationCollector;
            case 14:
                if (this.lightCollector == null) {
                    this.lightCollector = new LightCollector(this.handler.getLooper(), config);
                }
                return this.lightCollector;
            case 15:
                if (this.timerCollector == null) {
                    // The only collector built without its CollectConfig.
                    this.timerCollector = new TimerCollector(this.handler.getLooper());
                }
                return this.timerCollector;
            case 16:
                if (this.compassCollector == null) {
                    this.compassCollector = new CompassCollector(this.handler.getLooper(), config);
                }
                return this.compassCollector;
            case 17:
                if (this.temperatureCollector == null) {
                    this.temperatureCollector = new TemperatureCollector(this.handler.getLooper(), config);
                }
                return this.temperatureCollector;
        }
    }

    // Filters passive fixes by the configured minimum interval, minimum distance and speed range.
    public final boolean isLocationAcceptable(long time, AmapLocation location) {
        if (this.passiveEnabled && location != null) {
            if (GatherConfig.minIntervalMs > 0 && time - this.lastCollectTime < GatherConfig.minIntervalMs) {
                return false;
            }
            if (GatherConfig.minDistance > 0) {
                // Example: minDistance 50 with the new fix 30 away from lastLocation is rejected.
                // With no lastLocation yet, this check is skipped.
                if (this.lastLocation != null && this.lastLocation.distanceTo(location) < GatherConfig.minDistance) {
                    return false;
                }
            }
            // Example with minSpeed 2 and maxSpeed 10: a speed of 1.5 fails, 10 passes, 10.5
            // fails.
            if (GatherConfig.maxSpeed <= 0 && GatherConfig.minSpeed <= 0) {
                return true;
            }
            // Both bounds are inclusive. A bound of 0 or less is not set: with only maxSpeed set, any
            // non-negative speed passes the lower bound; with only minSpeed set, no upper bound applies.
            return (GatherConfig.maxSpeed <= 0 || !(location.getSpeed() > GatherConfig.maxSpeed)) && !(location.getSpeed() < GatherConfig.minSpeed);
        }
        // A null fix, or no passive filter configured, is never accepted.
        return false;
    }

    // Serializes all collector data into one FlatBuffers record, compresses it and uploads it.
    public final synchronized void reportCollectedData() {
        try {
            // A new builder each call, so no bytes carry over between reports.
            FlatBufferBuilder fbb = new FlatBufferBuilder();

            // -1 marks a collector that was never created; only positive offsets are attached to
            // the root table below.
            int accelOffset = -1;
            int orientationOffset = -1;
            int audioOffset = -1;
            int magneticOffset = -1;
            int gyroOffset = -1;
            int gpsOffset = -1;
            int cellOffset = -1;
            int wifiOffset = -1;
            int barometerOffset = -1;
            int proximityOffset = -1;
            int humidityOffset = -1;
            int stepOffset = -1;
            int lightOffset = -1;
            int temperatureOffset = -1;
            // All nested objects, both collector data and strings, are written before
            // startGatherData opens the root table, because FlatBuffers does not allow building
            // another object while a table is open.
            if (this.accelCollector != null) {
                accelOffset = this.accelCollector.serialize(fbb);
            }
            if (this.orientationCollector != null) {
                orientationOffset = this.orientationCollector.serialize(fbb);
            }
            if (this.audioCollector != null) {
                audioOffset = this.audioCollector.serialize(fbb);
            }
            if (this.magneticCollector != null) {
                magneticOffset = this.magneticCollector.serialize(fbb);
            }
            if (this.gyroCollector != null) {
                gyroOffset = this.gyroCollector.serialize(fbb);
            }
            if (this.gpsCollector != null) {
                gpsOffset = this.gpsCollector.serialize(fbb);
            }
            if (this.cellCollector != null) {
                cellOffset = this.cellCollector.serialize(fbb);
            }
            if (this.wifiCollector != null) {
                wifiOffset = this.wifiCollector.serialize(fbb);
            }
            if (this.barometerCollector != null) {
                barometerOffset = this.barometerCollector.serialize(fbb);
            }
            if (this.proximityCollector != null) {
                proximityOffset = this.proximityCollector.serialize(fbb);
            }
            if (this.humidityCollector != null) {
                humidityOffset = this.humidityCollector.serialize(fbb);
            }
            if (this.stepCollector != null) {
                stepOffset = this.stepCollector.serialize(fbb);
            }
            if (this.lightCollector != null) {
                lightOffset = this.lightCollector.serialize(fbb);
            }
            if (this.temperatureCollector != null) {
                temperatureOffset = this.temperatureCollector.serialize(fbb);
            }

            // A null or empty source becomes "", so createString always gets a non-null value.
            int sourceOffset = fbb.createString(
                    TextUtils.isEmpty(GatherConfig.source) ? "" : GatherConfig.source);
            int userIdOffset = fbb.createString(
                    TextUtils.isEmpty(GatherSettings.getUserId()) ? "" : GatherSettings.getUserId());
            // Device info is written only when the gather source is 0; for any other value the
            // record carries no device block.
            int gatherSrc = GatherSettings.getGatherSource();
            int deviceInfoOffset = -1;
            if (gatherSrc == 0) {
                int version = fbb.createString("V4");
                int manufacturer = fbb.createString(HeaderConfig.getManufacturer());
                int model = fbb.createString(HeaderConfig.getDeviceMode());
                int div = fbb.createString(HeaderConfig.getDiv());
                int productVersion = fbb.createString(HeaderConfig.getProductVersion());
                int osv = fbb.createString("");
                deviceInfoOffset = DeviceInfoBuilder.createDeviceInfo(fbb, version, manufacturer, model,
                        HeaderConfig.getSystemVersionInt(), div, productVersion, osv);
            }

            // Scalar fields and the offsets made above are added between start and end of the root
            // table.
            GatherDataBuilder.startGatherData(fbb);
            GatherDataBuilder.addElapsedRealtime(fbb, AmapContext.getPlatformStatus().getElapsedRealtime());
            GatherDataBuilder.addTimestamp(fbb, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            GatherDataBuilder.addSource(fbb, sourceOffset);
            GatherDataBuilder.addUserId(fbb, userIdOffset);
            GatherDataBuilder.addGatherSource(fbb, gatherSrc);
            if (deviceInfoOffset > 0) {
                GatherDataBuilder.addDeviceInfo(fbb, deviceInfoOffset);
            }
            if (accelOffset > 0) {
                GatherDataBuilder.addAccel(fbb, accelOffset);
            }
            if (orientationOffset > 0) {
                GatherDataBuilder.addOrientation(fbb, orientationOffset);
            }
            if (audioOffset > 0) {
                GatherDataBuilder.addAudio(fbb, audioOffset);
            }
            if (magneticOffset > 0) {
                GatherDataBuilder.addMagnetic(fbb, magneticOffset);
            }
            if (gyroOffset > 0) {
                GatherDataBuilder.addGyro(fbb, gyroOffset);
            }
            if (gpsOffset > 0) {
                GatherDataBuilder.addGps(fbb, gpsOffset);
            }
            if (cellOffset > 0) {
                GatherDataBuilder.addCell(fbb, cellOffset);
            }
            if (wifiOffset > 0) {
                GatherDataBuilder.addWifi(fbb, wifiOffset);
            }
            if (barometerOffset > 0) {
                GatherDataBuilder.addBarometer(fbb, barometerOffset);
            }
            if (proximityOffset > 0) {
                GatherDataBuilder.addProximity(fbb, proximityOffset);
            }
            if (humidityOffset > 0) {
                GatherDataBuilder.addHumidity(fbb, humidityOffset);
            }
            if (stepOffset > 0) {
                GatherDataBuilder.addStep(fbb, stepOffset);
            }
            if (lightOffset > 0) {
                GatherDataBuilder.addLight(fbb, lightOffset);
            }
            if (temperatureOffset > 0) {
                GatherDataBuilder.addTemperature(fbb, temperatureOffset);
            }
            // finish writes the root offset; sizedByteArray then copies out only the used part of
            // the buffer.
            fbb.finish(GatherDataBuilder.endGatherData(fbb));
            // The FlatBuffers bytes are gzip-compressed and then Base64-encoded. UpTunnel gets the
            // string's bytes in the default charset, and the uploader gets the string itself.
            String data = Base64.encodeToString(GZipUtils.compress(fbb.sizedByteArray()), 2);
            UpTunnel.reportBlockData(GatherConfig.blockType, data.getBytes());
            if (this.reportUploader != null) {
                this.reportUploader.upload(data);
            }
            // The count rises only when every step above succeeded, so a report that throws does
            // not count toward collectLimit.
            CollectGate.increaseCount();
        } catch (Throwable e) {
            String msg = GatherConfig.moduleName + " col error:" + Log.getStackTraceString(e);
            UpTunnel.reportEvent(190001, msg.getBytes());
            ALLog.e(logTag, msg);
        }
    }
}
