/*
 * Single entry point that forwards each public call to one of seven manager objects: network,
 * system power and packages, serial ports, GPIO, alarm storage, display and device info. The
 * managers are built as instance field initialisers. The instance itself is created lazily inside
 * a holder class, so the managers are constructed only when androidAPICreate first touches the
 * holder, after it has stored the application context in the static field. Later calls overwrite
 * that static field but return the same instance, whose managers keep the context from the first
 * call. Apart from the Android 7 check on the slideshow call, each method passes its arguments and
 * results through unchanged.
 */
package com.android.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.android.api.alarm.AlarmControlManager;
import com.android.api.alarm.SpiritAlarmItem;
import com.android.api.display.DisplayControlManager;
import com.android.api.display.device.DeviceInfoManager;
import com.android.api.gpio.GpioControlManager;
import com.android.api.net.IpInfo;
import com.android.api.net.NetControlManager;
import com.android.api.net.SimInfo;
import com.android.api.sysctrl.SysControlManager;
import com.android.api.uart.UartControlManager;
import com.android.api.uart.UartReceiveDataCallback;
import com.android.api.util.Util;

import java.util.List;

/**
 * 对外提供API
 * 单次实例
 */
public class AndroidAPI {

    /**
     * Log tag used by the warning in display_setNavBarSlideShow.
     */
    private static final String TAG = "AndroidAPI";
    /**
     * Static so it can be set before the instance exists. The field initialisers below read it,
     * and it is always assigned before they run, because the holder is only reached from
     * androidAPICreate after the assignment.
     */
    private static Context mContext;
    /**
     * Each manager is created once, with whatever mContext holds when the singleton is built, and
     * none is replaced afterwards.
     */
    private DeviceInfoManager mDeviceInfoManager = new DeviceInfoManager(mContext);//设备信息
    private DisplayControlManager mDisplayControlManager = new DisplayControlManager(mContext);//显示
    private AlarmControlManager mAlarmControlManager = new AlarmControlManager(mContext);//定时
    private GpioControlManager mGpioControlManager = new GpioControlManager(mContext);//GPIO
    private UartControlManager mUartControlManager = new UartControlManager(mContext);//串口
    private SysControlManager mSysControlManager = new SysControlManager(mContext);//系统控制
    private NetControlManager mNetControlManager = new NetControlManager(mContext);//网络控制

    /**
     * Private so the holder below is the only place an instance is made.
     */
    private AndroidAPI() {

    }

    /**
     * The JVM loads this class, and so runs the constructor, only on first access to sInstance.
     * This gives lazy creation that is thread-safe without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AndroidAPI sInstance = new AndroidAPI();
    }

    /**
     * Stores the application context rather than the caller's, so an Activity passed in is not
     * held by the static field. A null context throws NullPointerException before anything is
     * stored. Calling it again with another context changes mContext but not the managers already
     * built.
     */
    public static AndroidAPI androidAPICreate(Context context) {
        // Must come before the holder access on the next line. Reversing them would build every
        // manager with a null context on the first call.
        mContext = context.getApplicationContext();
        return SingletonHolder.sInstance;
    }


    /**
     * Fixed string for this wrapper layer, not the device's Android release, which
     * devinfo_getAndroidVersion reports.
     */
    public String androidAPIVersion() {
        return "1.5";
    }

    /*******************************网络管理*******************************/
    //打开/关闭WIFI功能
    public void netctrl_setWifiEnabled(boolean enable) {
        // Network calls pass arguments through unchanged, so any checking of SSID, password, IP
        // data or port choice happens inside NetControlManager.
        mNetControlManager.setWifiEnabled(enable);
    }

    //wifi扫描
    public void netctrl_scanWifi(NetControlManager.WifiScanListener listener) {
        // Scan results are delivered to the listener, and this method itself returns nothing.
        mNetControlManager.scanWifi(listener);
    }

    //连接WIFI
    public void netctrl_connectWifi(String SSID, String Password) {
        mNetControlManager.connectWifi(SSID, Password);
    }

    //获取已连接的WIFI的信息
    public WifiInfo netctrl_getCurrentWifiInfo() {
        return mNetControlManager.getCurrentWifiInfo();
    }

    //设置WIFI IP信息为指定静态IP
    public void netctrl_setWifiStaticIp(IpInfo ipInfo) {
        mNetControlManager.setWifiStaticIp(ipInfo);
    }

    //设置WIFI IP信息为自动获取(DHCP)
    public void netctrl_setWifiDhcp() {
        mNetControlManager.setWifiDhcp();
    }

    //获取以太网IP信息
    public IpInfo netctrl_getEthInfo(NetControlManager.EthPort ethPort) {
        return mNetControlManager.getEthInfo(ethPort);
    }

    //设置以太网IP信息，静态IP
    public void netctrl_setEthStaticIp(NetControlManager.EthPort ethPort, IpInfo ipInfo) {
        mNetControlManager.setEthStaticIp(ethPort, ipInfo);
    }

    //设置以太网IP信息，自动获取(DHCP)
    public void netctrl_setEthDhcp(NetControlManager.EthPort ethPort) {
        mNetControlManager.setEthDhcp(ethPort);
    }

    //设置当前网络类型
    public void netctrl_setCurrentNetwork(NetControlManager.NetworkType networkType) {
        mNetControlManager.setCurrentNetwork(networkType);
    }

    //获取SIM卡信息
    public SimInfo netctrl_getSimInfo() {
        return mNetControlManager.getSimInfo();
    }

    /*******************************系统管理*******************************/
    //升级
    public void sysctrl_installOtaPackage(String otaPackagePath) {
        // System calls take paths, package names or timer strings exactly as given. The accepted
        // timer format is decided by SysControlManager.
        mSysControlManager.installOtaPackage(otaPackagePath);
    }

    //安装应用
    public void sysctrl_installApk(String apkPath) {
        mSysControlManager.installApplication(apkPath);
    }

    //卸载应用
    public void sysctrl_uninstallApk(String apkPkgName) {
        mSysControlManager.uninstallApplication(apkPkgName);
    }

    //去掉弹框，安装应用
    public void sysctrl_installApplicationLocal(String apkPath) {
        mSysControlManager.installApplicationLocal(apkPath);
    }

    //去掉弹框，卸载应用
    public void sysctrl_uninstallApplicationLocal(String apkPkgName) {
        mSysControlManager.uninstallApplicationLocal(apkPkgName);
    }

    //立即重启
    public void sysctrl_rebootNow() {
        mSysControlManager.rebootNow();
    }

    //定时重启
    public void sysctrl_reboot(String timer, boolean repeatable) {
        // The repeatable flag is forwarded as is, and sysctrl_cancelReboot is the matching call to
        // undo the schedule.
        mSysControlManager.reboot(timer, repeatable);
    }

    //取消定时重启
    public void sysctrl_cancelReboot() {
        mSysControlManager.cancelReboot();
    }

    //立即关机
    public void sysctrl_shutdownNow() {
        mSysControlManager.shutdownNow();
    }

    //定时关机
    public void sysctrl_shutdown(String timer, boolean repeatable) {
        mSysControlManager.shutdown(timer, repeatable);
    }

    //取消定时关机
    public void sysctrl_cancelShutdown() {
        mSysControlManager.cancelShutdown();
    }

    //定时开机
    public void sysctrl_powerOn(String timer, boolean repeatable) {
        mSysControlManager.powerOn(timer, repeatable);
    }

    /*******************************串口管理*******************************/
    //获取所有可用的串口设备名称
    public List<String> uart_getAvailableDevices() {
        // Every serial call below takes a node name string, and this list is the way to find names
        // to pass to them.
        return mUartControlManager.getUartDevices();
    }

    //根据串口名称,判断串口是否已经打开
    public boolean uart_IsOpen(String uartNode) {
        return mUartControlManager.uartIsOpen(uartNode);
    }

    //根据串口名称及波特率,打开串口
    public boolean uart_open(String uartNode, int baudrate) {
        // Returns the manager's boolean unchanged. A false result is the only failure signal here,
        // since this layer adds no exception handling.
        return mUartControlManager.uartOpen(uartNode, baudrate);
    }

    //根据串口名称,关闭串口
    public void uart_close(String uartNode) {
        mUartControlManager.uartClose(uartNode);
    }

    //根据串口名称,往指定串口发送数据
    public void uart_send(String uartNode, byte[] data) {
        mUartControlManager.uartSend(uartNode, data);
    }

    //根据串口名称,接收指定串口数据
    public void uart_receive(String uartNode, UartReceiveDataCallback callback) {
        // Data arrives through the callback. uart_stopReceive with the same node name is the
        // matching call to end reception.
        mUartControlManager.uartReceive(uartNode, callback);
    }

    //根据串口名称,主动停止接收指定串口数据
    public void uart_stopReceive(String uartNode) {
        mUartControlManager.uartStopReceive(uartNode);
    }

    /*******************************GPIO管理*******************************/
    /*使用方法*/
    /*
     *
     * 1.初始化GPIO
     * gpio_unExport(gpioPort);
     * int ret = gpio_export(gpioPort);
     * ......
     *
     *
     * 2.输入/输出模式(以输出demo为例）
     * ret = gpio_direction(gpioPort,"out");  //设置为输出
     * ......
     *
     * 3.读、写数据
     * ret = gpio_read(gpioPort);  //读数据
     * ret = gpio_write(gpioPort,1);  //写数据
     * ......
     *
     * 4.操作完成后，注销GPIO
     * 根据实际情况决定是否使用
     * ......
     * int ret = gpio_unExport(gpioPort);
     *
     *
     *
     * */
    //初始化GPIO
    public int gpio_export(int gpio) {
        // Every GPIO call returns the manager's int status unchanged, so its meaning, including
        // any failure values, is defined by GpioControlManager.
        return mGpioControlManager.export(gpio);
    }

    //设置输入输出模式
    public int gpio_direction(int gpio, String dir) {
        // dir is passed as a string; the usage note above uses "out" to select output.
        return mGpioControlManager.direction(gpio, dir);
    }

    //从GPIO中读取数据
    public int gpio_read(int gpio) {
        return mGpioControlManager.read(gpio);
    }

    //向GPIO中写入数据
    public int gpio_write(int gpio, int value) {
        return mGpioControlManager.write(gpio, value);
    }

    //操作完成后，注销GPIO
    public int gpio_unExport(int gpio) {
        return mGpioControlManager.unExport(gpio);
    }

    /*******************************定时管理*******************************/
    //数据库定时管理初始化
    public void alarm_start() {
        mAlarmControlManager.start();
    }

    //清除所有的闹钟定时控制栏
    public void alarm_removeAllalarmPower() {
        mAlarmControlManager.removeAllalarmPower();
    }

    //按日、时、分设置闹钟
    public void alarm_setSpiritAlarmWithDay(int day, int hour, int minute) {
        mAlarmControlManager.setSpiritAlarmWithDay(day, hour, minute);
    }

    //创建新的开机闹钟以及关机定时控制栏
    public void alarm_creatOneAlarmPower(String year, String month, String day, String onhour, String onminute, String onsecond, String offhour, String offminute, String offsecond, String amPm, String amPm2) {
        // All values are passed as strings in the order received, with no parsing or range check
        // at this layer.
        mAlarmControlManager.creatOneAlarmPower(year, month, day, onhour, onminute, onsecond, offhour, offminute, offsecond, amPm, amPm2);
    }

    //更新单个关机定时数据库
    public void alarm_updateAlarmPowerActive(int id, String active) {
        // active is a string, matching the string-typed active field of SpiritAlarmItem.
        mAlarmControlManager.updateAlarmPowerActive(id, active);
    }

    //查询关机定时列表
    public List<SpiritAlarmItem> alarm_getAlarmPowerList() {
        // Returns the list from the manager directly; this method makes no copy of it.
        return mAlarmControlManager.getAlarmPowerList();
    }
    /*******************************DISPLAY显示管理*******************************/
    //获取窗口宽度
    public int display_getWindowWidth() {
        return mDisplayControlManager.getWindowWidth();
    }

    //获取窗口高度
    public int display_getWindowHeight() {
        return mDisplayControlManager.getWindowHeight();
    }


    //获取状态栏显示状态
    /*true：显示，false：隐藏*/
    public boolean display_getNavBar() {
        return mDisplayControlManager.getNavBar();
    }

    //设置状态栏显示状态
    /*true：显示，false：隐藏*/
    public void display_setNavBar(Boolean enable) {
        mDisplayControlManager.setNavBar(enable);
    }

    //隐藏状态栏
    public void display_hideNavBar(Boolean enable) {
        // Takes its own flag, separate from display_setNavBar. How the two calls differ is decided
        // by the manager.
        mDisplayControlManager.hideNavBar(enable);
    }
    //轮播图效果，只在安卓7使用，其他系统不可用
    @Deprecated
    public void display_setNavBarSlideShow(Boolean enable) {
        // The version guard sits here rather than in the manager. On other versions the call only
        // logs a warning, so callers get no error or return value telling them it was skipped.
        if (Util.isAndroid7()) {
            mDisplayControlManager.setNavBarSlideShow(enable);
        } else {
            Log.w(TAG, "display_setNavBarSlideShow is deprecated and only supported on Android 7.1");
        }
    }

    //获取屏幕旋转角度
    public int display_getScreenRotation() {
        return mDisplayControlManager.getScreenRotation();
    }


    //设置屏幕旋转角度
    public int display_setScreenRotation(int degree) {
        // Returns the manager's int result. Which degree values are accepted is not checked at
        // this layer.
        return mDisplayControlManager.setScreenRotation(degree);
    }


    //获取亮度等级
    public int display_getScreenBrightness() {
        return mDisplayControlManager.getScreenBrightness();
    }

    //设置亮度等级
    public void display_setScreenBrightness(int value) {
        mDisplayControlManager.setScreenBrightness(value);
    }

    //获取当前背光状态
    public int display_getScreenBacklight() {
        // The backlight on and off calls below also return the manager's int result unchanged.
        return mDisplayControlManager.getScreenBacklight();
    }

    //打开背光
    public int display_screenBacklightOn() {
        return mDisplayControlManager.screenBacklightOn();
    }

    //关闭背光
    public int display_screenBacklightOff() {
        return mDisplayControlManager.screenBacklightOff();
    }

    /*******************************DEVICE_INFO设备信息*******************************/

    //获取android version
    public String devinfo_getAndroidVersion() {

        // Device info calls are plain getters. Memory and storage sizes come back as long, while
        // CPU core count, frequencies and temperature come back as int.
        return mDeviceInfoManager.getAndroidVersion();
    }

    //获取设备型号
    public String devinfo_getDeviceModel() {
        return mDeviceInfoManager.getDeviceModel();
    }

    //获取内核版本
    public String devinfo_getKernelVersion() {
        return mDeviceInfoManager.getKernelVersion();
    }

    //获取编译版本
    public String devinfo_getBuildNumber() {
        return mDeviceInfoManager.getBuildNumber();
    }

    //获取CPU核数
    public int devinfo_getCpuCores() {
        return mDeviceInfoManager.getNumberOfCPUCores();
    }

    //获取设备最高频率kHz
    public int devinfo_getCPUMaxFreqKHz() {
        return mDeviceInfoManager.getCPUMaxFreqKHz();
    }

    //获取设备最低频率kHz
    public int devinfo_getCPUMinFreqKHz() {
        return mDeviceInfoManager.getCPUMinFreqKHz();
    }

    //获取当前频率
    public int devinfo_getCPUCurFreqKHz() {
        return mDeviceInfoManager.getCPUCurFreqKHz();
    }

    //获取当前温度
    public int devinfo_getCPUTemp() {
        return mDeviceInfoManager.getCPUTemp();
    }

    //获取总内存大小
    public long devinfo_getTotalMem() {
        return mDeviceInfoManager.getTotalMem();
    }

    //获取可用内存大小
    public long devinfo_getAvailMem() {
        return mDeviceInfoManager.getAvailMem();
    }

    //获取存储总空间
    public long devinfo_getStorageTotalSize() {
        return mDeviceInfoManager.getStorageTotalSize();
    }

    //获取存储可用空间
    public long devinfo_getStorageAvailableSize() {
        return mDeviceInfoManager.getStorageAvailableSize();
    }

    //获取设备序列号
    public String devinfo_getSerialNum() {
        return mDeviceInfoManager.getSerialNum();
    }
}
