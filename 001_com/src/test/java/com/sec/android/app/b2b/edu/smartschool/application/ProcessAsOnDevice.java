package com.sec.android.app.b2b.edu.smartschool.application;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Process.readProcLines as on a device: the values (in kB) of the named fields of a /proc file, here
 * the host's. Robolectric leaves that native method empty, so the memory watch would read 0.
 */
@Implements(Process.class)
public class ProcessAsOnDevice extends ShadowProcess {

    @Implementation
    protected static void readProcLines(String path, String[] reqFields, long[] outSizes) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                for (int i = 0; i < reqFields.length; i++) {
                    if (line.startsWith(reqFields[i])) {
                        outSizes[i] = Long.parseLong(line.substring(reqFields[i].length()).trim().split("\\s+")[0]);
                    }
                }
            }
        } catch (IOException e) {
            // the fields stay 0, as when the file cannot be read on a device
        }
    }
}
