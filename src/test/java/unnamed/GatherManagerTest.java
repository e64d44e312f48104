package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class GatherManagerTest {
    /** GatherData slot -> sensor type of the collector that fills it. */
    static final int[][] SENSOR_SLOTS = {{6, Sensor.TYPE_ACCELEROMETER}, {7, Sensor.TYPE_ORIENTATION},
            {9, Sensor.TYPE_MAGNETIC_FIELD}, {10, Sensor.TYPE_GYROSCOPE}, {14, Sensor.TYPE_PRESSURE},
            {15, Sensor.TYPE_PROXIMITY}, {16, Sensor.TYPE_RELATIVE_HUMIDITY}, {17, Sensor.TYPE_STEP_COUNTER},
            {18, Sensor.TYPE_LIGHT}, {19, Sensor.TYPE_AMBIENT_TEMPERATURE}};

    static class Rec extends FlatBufferTablesTest.Row {
        Rec(ByteBuffer b, int pos) { super(b, pos); }
        String s(int slot) { return __string(bb_pos + at(slot)); }
        int len(int slot) { return at(slot) == 0 ? 0 : __vector_len(at(slot)); }
        Rec item(int slot, int k) { return new Rec(bb, __indirect(__vector(at(slot)) + 4 * k)); }
        Rec sub(int slot) { return new Rec(bb, __indirect(bb_pos + at(slot))); }
    }

    final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    Application app;
    HttpServer server;
    SensorManager sensors;
    int finished;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            received.add(new String[]{exchange.getRequestURI().toString(), body});
            byte[] answer = ("received " + body.length()).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        CollectGate.count = 0;
        GatherConfig.collectConfigs.clear();
        GatherConfig.collectLimit = 0;
        GatherConfig.collectIntervalMs = 0;
        GatherConfig.minIntervalMs = 0;
        GatherConfig.minDistance = GatherConfig.maxSpeed = GatherConfig.minSpeed = 0;
        GatherConfig.uploadConfig = "/gather/upload";
        GatherConfig.source = "test";
        GatherConfig.blockType = 7;
    }

    @After
    public void tearDown() {
        server.stop(0);
        ShadowAudioRecord.clearSource();
    }

    GatherManager manager(int... types) {
        for (int type : types) {
            GatherConfig.collectConfigs.add(new CollectConfig(type));
        }
        return new GatherManager(new AmapLooper(Looper.getMainLooper()), () -> finished++);
    }

    /** The next record posted to the upload path, unpacked. */
    Rec nextUpload() throws Exception {
        while (true) {
            String[] request = received.poll(20, TimeUnit.SECONDS);
            if (request == null) {
                return null;
            }
            if (request[0].equals("/gather/upload")) {
                byte[] zipped = Base64.getDecoder().decode(request[1]);
                ByteBuffer bb = ByteBuffer.wrap(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes())
                        .order(ByteOrder.LITTLE_ENDIAN);
                return new Rec(bb, bb.getInt(0));
            }
        }
    }

    static Location fix(double lat, double lng, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theAppStartsGatheringFromItsSettingAndUploadsEveryCollectorsDataUntilTheLimit() throws Exception {
        for (int[] slot : SENSOR_SLOTS) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(slot[1]));
        }
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:00:11:22";
        ap.level = -55;
        ap.frequency = 2412;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(ap));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("460").setMnc("01").setCi(1234).build()).build()));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 1000 : -1000);
                return size;
            }
        });
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("gather_config",
                "{\"collectConfigs\":[1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17],\"collectIntervalMs\":60000,"
                + "\"collectLimit\":2,\"uploadConfig\":\"/gather/upload\",\"source\":\"test\",\"blockType\":7}").commit();
        // The app starts with the gathering setting present.
        app.onCreate();

        for (int[] slot : SENSOR_SLOTS) {
            Sensor sensor = sensors.getDefaultSensor(slot[1]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{slot[1] + 0.5f, -2f, 9.8f}).setTimestamp(1).build(), sensor);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(39.9, 116.4, 3));
        ShadowLooper.idleMainLooper();

        Rec record = nextUpload();
        assertEquals("test", record.s(2));
        assertEquals("V4", record.sub(5).s(0));
        for (int[] slot : SENSOR_SLOTS) {
            assertEquals(1, record.len(slot[0]));
            Rec sample = record.item(slot[0], 0);
            assertEquals(slot[1] * 1000 + 500, sample.i(3));
                assertEquals(9800, sample.i(5));
        }
        Rec cell = record.item(12, 0);
        assertEquals(460, cell.i(6));
        assertEquals(1234, cell.i(9));
        Rec wifi = record.item(13, 0);
        assertArrayEquals(new byte[]{(byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0, 0x11, 0x22}, wifi.bytes(8));
        Rec audio = record.item(8, 0);
        assertEquals(1000, audio.i(3));
        assertEquals(1000, audio.i(4));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Rec second = nextUpload();
        assertEquals(0, second.len(6));
        Rec gps = second.item(11, 0);
        assertEquals(39_900_000, gps.i(3));
        assertEquals(116_400_000, gps.i(2));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(2, CollectGate.count);
    }

    @Test
    public void passiveFixWithOnlyMinSpeedSetIsReportedAndTheLimitStopsGathering() throws Exception {
        GatherConfig.minSpeed = 3;
        GatherConfig.collectLimit = 1;
        GatherManager manager = manager(5);
        manager.start();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(39.9, 116.4, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(0, CollectGate.count);

        shadowOf(locations).simulateLocation(fix(39.91, 116.41, 5));
        ShadowLooper.idleMainLooper();
        assertTrue(nextUpload().len(11) > 0);
        assertEquals(1, finished);
        assertFalse(manager.running);
        shadowOf(locations).simulateLocation(fix(39.92, 116.42, 6));
        ShadowLooper.idleMainLooper();
        assertEquals(1, CollectGate.count);
    }

    @Test
    public void fixFilterKeepsTheIntervalDistanceAndSpeedRules() {
        GatherConfig.minIntervalMs = 5000;
        GatherConfig.minDistance = 100;
        GatherConfig.maxSpeed = 20;
        GatherManager manager = manager();
        AmapLocation here = new AmapLocation(fix(39.9, 116.4, 10));
        assertTrue(manager.isLocationAcceptable(10_000, here));
        manager.lastLocation = here;
        manager.lastCollectTime = 10_000;
        AmapLocation far = new AmapLocation(fix(39.91, 116.4, 10));
        assertFalse(manager.isLocationAcceptable(14_000, far));
        assertTrue(manager.isLocationAcceptable(15_000, far));
        assertFalse(manager.isLocationAcceptable(15_000, new AmapLocation(fix(39.9001, 116.4, 10))));
        assertFalse(manager.isLocationAcceptable(15_000, new AmapLocation(fix(39.91, 116.4, 25))));
        assertFalse(manager.isLocationAcceptable(15_000, null));

        GatherConfig.minSpeed = 5;
        assertFalse(manager.isLocationAcceptable(15_000, new AmapLocation(fix(39.91, 116.4, 4))));
        assertTrue(manager.isLocationAcceptable(15_000, new AmapLocation(fix(39.91, 116.4, 20))));

        GatherConfig.minIntervalMs = 0;
        GatherConfig.minDistance = GatherConfig.maxSpeed = GatherConfig.minSpeed = 0;
        assertFalse(manager().isLocationAcceptable(15_000, far));
    }

    @Test
    public void collectorControlForceStopsForceStartsStopsAndResets() throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        GatherConfig.minDistance = 10;
        GatherConfig.collectIntervalMs = 1000;
        GatherManager manager = manager(1, 7);
        manager.start();
        ShadowLooper.idleMainLooper();
        assertEquals(1, CollectGate.count);
        assertEquals(2, shadowOf(sensors).getListeners().size());

        manager.forceStopCollectors();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        manager.forceStartCollectors();
        assertEquals(2, shadowOf(sensors).getListeners().size());

        manager.stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        int reports = CollectGate.count;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(reports, CollectGate.count);

        manager.start();
        manager.reset();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertNull(manager.barometerCollector);
        assertNull(manager.reportUploader);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(39.9, 116.4, 3));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(reports, CollectGate.count);
    }
}
