/*
 * Runs one or more commands in a child sh or su shell and returns its exit code, with optional
 * stdout and stderr text. Every execCommand overload ends in the String[] version. That version
 * writes each command and a newline to the shell's stdin, then writes exit, reads both output
 * streams to the end and waits for the exit code. The calling thread blocks until the shell exits.
 * isRootAvailable reuses this path with a trivial echo under su.
 */
package com.raldaro.toolslib;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 终端执行工具类
 */
public class ShellUtils {

    /**
     * Started as the process when isRoot is true; commands go to its stdin, not its arguments.
     */
    public static final String SU = "su";//超级用户指令
    public static final String SH = "sh";//普通shell
    public static final String EXIT_CMD = "exit\n";
    public static final String LINE_SEP = "\n";

    /**
     * 命令执行结果
     */
    public static class CommandResult {

        /** 执行结果 */
        public int exitCode;
        /** 执行成功 */
        public String successMsg;
        /** 执行失败 */
        public String errorMsg;

        /**
         * Both message fields stay null.
         */
        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * 执行命令 结果同步返回
     * @param command 指令
     * @param isRoot 是否是Root权限
     * @return 返回类
     */
    public static CommandResult execCommand(final String command, final boolean isRoot) {
        // A single command captures its output by default.
        return execCommand(new String[]{command}, isRoot, true);
    }

    /**
     * 是否需要命令结果
     * @param command 指令
     * @param isRoot 是否是Root权限
     * @param isNeedResultMsg 是否查看结果
     */
    public static CommandResult execCommand(final String command,
                                            final boolean isRoot,
                                            final boolean isNeedResultMsg) {
        return execCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCommand(final List<String> commands,
                                            final boolean isRoot,
                                            final boolean isNeedResultMsg) {
        // A null list stays null so the array version reports an empty command instead of
        // throwing.
        return execCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    public static CommandResult execCommand(final String[] commands,
                                            final boolean isRoot,
                                            final boolean isNeedResultMsg) {
        // Stays -1 if anything throws before waitFor returns, so failure shows in the exit code.
        int result = -1;
        if (commands == null || commands.length == 0) {
            // No process is started for a null or empty array.
            return new CommandResult(-1, null, "空命令");
        }
        Process process = null;
        BufferedReader errorResult = null;
        BufferedReader successResult = null;
        StringBuilder errorMsg = null;
        StringBuilder successMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot?SU:SH);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; an array of nulls still starts a shell that only runs
                // exit.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes(LINE_SEP);
                os.flush();
            }
            // Without exit the shell keeps waiting for input and waitFor never returns.
            os.writeBytes(EXIT_CMD);
            os.flush();
            // get command result, read (or only drained) before waitFor: a full pipe would block the shell
            if (isNeedResultMsg) {
                // When messages are not wanted these stay null and the result has null text.
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) if (successMsg != null) successMsg.append(s);
            while ((s = errorResult.readLine()) != null) if (errorMsg != null) errorMsg.append(s);
            result = process.waitFor();
        } catch (Exception e) {
            // The exception is only printed; result stays -1 and any text read so far is still
            // returned.
            e.printStackTrace();

        } finally {
            try {
                if (errorResult != null) {
                    errorResult.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // After a normal exit this releases the process; on the error path it ends a shell
                // that may still run.
                process.destroy();
            }
        }
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    public static boolean isRootAvailable() {
        // Output is skipped; only an exit code of 0 under su counts as root, so a denied su or the
        // -1 of a failed start gives false.
        return execCommand("echo root", true, false).exitCode == 0;
    }
}
