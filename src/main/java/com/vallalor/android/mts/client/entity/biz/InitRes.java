/*
 * Groups the values returned by an init call: a time string, Help and Version objects, and an
 * isRegister string. None are parsed here, and all stay null until set.
 */
package com.vallalor.android.mts.client.entity.biz;

public class InitRes {
    private String time;
    private Help help;
    private Version version;
    private String isRegister;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Help getHelp() {
        return help;
    }

    public void setHelp(Help help) {
        this.help = help;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }


    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

}
