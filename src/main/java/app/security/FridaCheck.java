package app.security;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class FridaCheck {

    /**
     * True only when the ps output contains "frida-server". Any failure to run or read ps gives
     * false.
     */
    boolean isFridaRunning() {

        boolean isFridaRunning = false;
        try {
            //list every running process (linux command)
            Process process = Runtime.getRuntime().exec("ps");
            BufferedReader processReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            //collect data into char buffer
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            int read;
            // The output is fully drained before waitFor, so the child cannot block on a full
            // pipe. read returns -1 at end of stream.
            while ((read = processReader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            processReader.close();
            //make data into string
            String allProcesses = output.toString();
            process.waitFor();
            //check if data contains hooking system name
            if (allProcesses.contains("frida-server"))
            {
                isFridaRunning = true;
            }
        }
        catch (Exception e) {
            //on failure report not running
        }
        return isFridaRunning;
    }
}
