/*
 * Abstract Task base that only stores a tag string for subclasses.
 */
package com.tencent.ysdk.shell;

public abstract class BaseTask implements Task
{
    protected String tag;

    public BaseTask(String tag)
    {
        this.tag = tag;
    }
}
