/*
 * Lists serial device paths by reading /proc/tty/drivers. For each driver whose last column is
 * serial, it adds every /dev entry whose path starts with that driver's device root in the second
 * column. Example: a line "serial /dev/ttyS 4 64-67 serial" adds /dev/ttyS0, /dev/ttyS1 and so on.
 */
package com.android.api.uart;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找本机串口设备：/proc/tty/drivers中类型为serial的驱动，其设备根路径下的/dev文件
 */
public class UartNode {

    public List<String> getAllDevicesPath() {
        List<String> devices = new ArrayList<>();
        File[] devFiles = new File("/dev").listFiles();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                // Lines with fewer than five columns are skipped. If /dev can't be listed,
                // devFiles is null and the result is an empty list.
                if (columns.length < 5 || !columns[columns.length - 1].equals("serial") || devFiles == null) {
                    continue;
                }
                for (File file : devFiles) {
                    if (file.getAbsolutePath().startsWith(columns[1])) {
                        devices.add(file.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            // A read error is only printed; the caller gets the paths found before it.
            e.printStackTrace();
        }
        return devices;
    }
}
