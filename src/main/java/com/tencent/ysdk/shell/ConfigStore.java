package com.tencent.ysdk.shell;

/** The same settings reader as {@link ConfigReader}, under the name some files use. */
public class ConfigStore extends ConfigReader {
}
