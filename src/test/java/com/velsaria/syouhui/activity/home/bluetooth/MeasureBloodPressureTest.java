/*
 * Exercises blood pressure measuring over Bluetooth LE on Robolectric's shadow Bluetooth classes.
 * One test scans for a new meter, connects and feeds it a measurement indication. A second
 * reconnects to a meter already stored for the user, and a third lets a connection to the stored
 * meter time out. bluetoothOn and storedMeter prepare the adapter and the app's service. The tests
 * then walk the screens through the intents each one starts and assert on local LitePal rows and
 * the backend's tables.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.health.PhysiologicalResultActivity;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureBloodPressureTest extends BackendTestBase {

    /**
     * Hardware address the shadow adapter hands out for the meter; storedMeter saves the same
     * address, so later connections target this device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /** A phone with Bluetooth LE, switched on: the app's Bluetooth service, created. */
    private static BluetoothLeService bluetoothOn(Application app, BluetoothAdapter adapter) {
        // The LE feature and the enabled state are set first, so the service below is created on a
        // phone that reports LE support and Bluetooth on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        return Robolectric.buildService(BluetoothLeService.class).create().get();
    }

    /**
     * A user who logs in after the app started measures with a new meter: choose the meter, scan,
     * connect, the meter sends 135/85 with pulse 72; the reading is saved, synced and shown.
     */
    @Test
    public void meterReadingIsSavedSyncedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeService service = bluetoothOn(app, adapter);
        // Registers the service's binder for its component, so a bindService call from the app for
        // this service connects to the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent(app, BluetoothLeService.class)));

        // The main screen is built before login, matching the flow in the method comment where the
        // user signs in after the app has started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Accounts.Account a = login("13800000003");
        main.findViewById(R.id.tab_record).performClick();
        main.findViewById(R.id.iv_measure).performClick();
        // Each screen is opened from the intent the previous one started, so the test follows the
        // app's own navigation.
        DeviceFactorySelectActivity factory = open(DeviceFactorySelectActivity.class, shadowOf(main).getNextStartedActivity());
        GridView factories = (GridView) factory.findViewById(R.id.gv_device_factory);
        // Position 0 picks the first listed maker; the device stored later carries that maker's
        // label ahead of the advertised model name.
        factories.performItemClick(null, 0, 0);
        DeviceScanAndConnectActivity scan = open(DeviceScanAndConnectActivity.class, shadowOf(factory).getNextStartedActivity());

        // the meter answers the scan
        BluetoothDevice meter = adapter.getRemoteDevice(ADDRESS);
        // The advertised name is the only identifying data the scan gives, because the scan record
        // passed below is empty.
        shadowOf(meter).setName("YE680A");
        // Delivers one advertisement at -60 dBm to the scan callback the screen registered.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -60, new byte[0]);
        // Runs posted main-thread work so the found meter is in the device list before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView found = (ListView) scan.findViewById(R.id.lv_device);
        found.performItemClick(null, 0, 0);

        // the meter offers the Blood Pressure service and accepts the connection
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        BluetoothGattService bp = new BluetoothGattService(BluetoothLeService.UUID_BLOOD_PRESSURE_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BluetoothLeService.UUID_BLOOD_PRESSURE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.UUID_CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        bp.addCharacteristic(measurement);
        // Only the blood pressure service is offered, and its measurement characteristic is
        // allowed to notify, so enabling indications on it can succeed.
        shadowOf(gatt).addDiscoverableService(bp);
        shadowOf(gatt).allowCharacteristicNotification(measurement);
        // Reporting a successful connection lets the app go on to service discovery and then start
        // the measurement screen checked below.
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        Intent measure = next(scan);
        assertEquals(MeasureDetailActivity.class.getName(), measure.getComponent().getClassName());
        // Connecting to a new meter stores it for this user: exactly one Devices row, with the
        // maker label joined to the advertised name.
        List<Devices> devices = DataSupport.where("uid = ?", String.valueOf(a.id)).find(Devices.class);
        assertEquals(1, devices.size());
        assertEquals("鱼跃血压计YE680A", devices.get(0).getMachine_type());
        MeasureDetailActivity detail = open(MeasureDetailActivity.class, measure);

        // flags: mmHg, pulse present; systolic 135, diastolic 85, mean 102, pulse 72 (SFLOAT, exponent 0)
        byte[] value = {0x04, (byte) 135, 0, 85, 0, 102, 0, 72, 0};
        // Flags 0x04 set bit 2 (pulse present) and leave bit 0 clear (mmHg). Each value is two
        // bytes, low byte first, so 135, 0 reads as 135 and 72, 0 as pulse 72. The bytes arrive
        // through the GATT callback the app registered.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);

        // The reading moves from the measure screen to the result screen, carrying the three
        // values as int extras; -1 is the fallback for an absent extra.
        Intent result = next(detail);
        assertEquals(PhysiologicalResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(135, result.getIntExtra("HYPERTENSION", -1));
        assertEquals(85, result.getIntExtra("HYPOTENSION", -1));
        assertEquals(72, result.getIntExtra("HEART_RATE", -1));
        // Exactly one local row of type 2 is saved, and the server's physiological row confirms
        // the sync carried the systolic value and the meter label.
        List<sws_physiological_signs> saved = DataSupport.where("userId = ?", String.valueOf(a.id)).find(sws_physiological_signs.class);
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getType());
        List<JsonObject> rows = server.store().table("physiological").find(Store.eq("uid", a.id));
        assertEquals("135", rows.get(0).get("hypertension").getAsString());
        assertEquals("鱼跃血压计YE680A", rows.get(0).get("machine_type").getAsString());
    }

    /** From the data-entry screen, the measure button connects to the user's stored meter. */
    @Test
    public void measureFromDataEntryConnectsToTheStoredMeter() throws Exception {
        // Bluetooth is on, the service is registered with the application and a meter is already
        // stored, so no scan is needed.
        BluetoothAdapter adapter = storedMeter("13800000009");

        com.velsaria.syouhui.ui.record.PhysiologicalActivity entry = Robolectric.buildActivity(
                com.velsaria.syouhui.ui.record.PhysiologicalActivity.class,
                new Intent().putExtra("tag", "RecordFragment")).setup().get();
        entry.findViewById(R.id.navigation_measure).performClick();
        Intent measure = shadowOf(entry).getNextStartedActivity();
        assertEquals(MeasureDetailActivity.class.getName(), measure.getComponent().getClassName());
        MeasureDetailActivity detail = open(MeasureDetailActivity.class, measure);
        // Opening the measure screen connects to the stored address at once: exactly one GATT
        // client exists for it, even though no connection result is ever simulated.
        assertEquals(1, shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().size());
        assertFalse(detail.findViewById(R.id.tv_save).isEnabled()); // no reading to save yet

        // the help for a failed connection comes from the stand-in
        detail.findViewById(R.id.rl_help).performClick();
        BluetoothConnectFailedHelpActivity help = open(BluetoothConnectFailedHelpActivity.class, next(detail));
        // The help screen's web view loads the page whose URL holds this path, and its content
        // must contain the failed-connection message.
        assertTrue(loadedPage(help, R.id.web_help_result, "/Home/Hct/sbljsb.html?").contains("设备连接失败"));
    }

    /** 我的设备 -> + -> scan: the stored meter is tapped but never answers; after the wait the connecting notice goes and the help shows. */
    @Test
    public void storedMeterThatNeverAnswersTimesOut() throws Exception {
        storedMeter("13800000010");

        // Starts from the my-devices screen, whose more button opens the same maker picker as the
        // first test.
        DeviceConnectedActivity meters = Robolectric.buildActivity(DeviceConnectedActivity.class).setup().get();
        meters.findViewById(R.id.navigation_more).performClick();
        DeviceFactorySelectActivity factory = open(DeviceFactorySelectActivity.class, shadowOf(meters).getNextStartedActivity());
        ((GridView) factory.findViewById(R.id.gv_device_factory)).performItemClick(null, 0, 0);
        DeviceScanAndConnectActivity scan = open(DeviceScanAndConnectActivity.class, shadowOf(factory).getNextStartedActivity());

        ((ListView) scan.findViewById(R.id.lv_match_device)).performItemClick(null, 0, 0);
        // Tapping the stored meter in the matched-device list starts connecting and shows the
        // status panel; the shadow meter never reports a connection.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_status).getVisibility());
        // Advancing the main looper clock 15 seconds must fire the screen's connection timeout,
        // which hides the status panel and shows the help.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, scan.findViewById(R.id.rl_status).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_help).getVisibility());
    }

    /** Bluetooth on with the app's service started, and the user of that mobile logged in with a meter stored at ADDRESS. */
    private static BluetoothAdapter storedMeter(String mobile) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeService service = bluetoothOn(RuntimeEnvironment.getApplication(), adapter);
        // Here the service is initialized and handed to the application object directly, instead
        // of through bindService as in the first test.
        service.initialize();
        com.velsaria.syouhui.MyApplication.getInstance().setBluetoothLeService(service);
        Accounts.Account a = login(mobile);
        // The saved meter belongs to the logged-in account and uses ADDRESS, so screens that look
        // up the user's device connect to the shadow meter.
        new Devices(R.drawable.icon_device, "YE680A", "0", a.id, ADDRESS, "鱼跃血压计YE680A", 2).save();
        return adapter;
    }
}
