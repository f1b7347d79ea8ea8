/*
 * Static entry points onto GameReporter. They cover a simple event, a typed user event stamped
 * with the current time, a pay-tips result built from content, status and scene, and a page event
 * built from a ReportEventBuilder. The builder is filled through setters, several of which are
 * second names for the same field. It is then passed to report(builder), which flattens it into a
 * string map.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报的简便入口：普通事件，以及支付消息（积分/会员提示）结果
 */
public class ReportEvent {
    public static void report(String eventId, int code, String action, Map params) {
        GameReporter.reportSimpleEvent(eventId, code, action, params);
    }

    /**
     * Passes the current time and true through to reportUserEventWithType together with the type
     * and target.
     */
    public static void report(String eventId, int code, String action, Map params, ReportAction type, String target) {
        GameReporter.reportUserEventWithType(eventId, code, action, params, System.currentTimeMillis(), true, type, target);
    }

    /**
     * Success maps to code 0 and failure to code 1; the scene is used both as the action and as a
     * parameter.
     */
    public static void report(boolean success, String content, String status, String scene) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("status", status);
        params.put("scene", scene);
        GameReporter.reportSimpleEvent("YSDK_MSG_PAY_TIPS", success ? 0 : 1, scene, params);
    }

    /** A page event (float window show, tab click, close) reported through GameReporter.reportPageEvent. */
    public static void report(ReportEventBuilder b) {
        // A fresh map is built so the builder's own params map is left unchanged. module and value
        // are added only when set, after putAll, so they override same-named keys from params.
        Map<String, String> params = new HashMap<String, String>();
        if (b.params != null) {
            params.putAll(b.params);
        }
        if (b.module != null) {
            params.put("module", b.module);
        }
        if (b.value != null) {
            params.put("value", b.value);
        }
        GameReporter.reportPageEvent(b.eventName, b.code, b.message, params, System.currentTimeMillis(), true, b.page,
                b.position, b.traceId, b.action, b.element);
    }

    /**
     * Defaults are empty strings, the FloatWindow page and ReportAction.Default, so a builder with
     * only an event name still reports. module, value and params stay null until they are set.
     */
    public static class ReportEventBuilder {
        String eventName = "";
        int code;
        String message = "";
        ReportPage page = ReportPage.FloatWindow;
        String module;
        String value;
        String position = "";
        String traceId = "";
        String element = "";
        ReportAction action = ReportAction.Default;
        Map<String, String> params;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        /**
         * Several setter pairs write one field: setResult and setCode, setMessage and
         * setDescription, setSessionId and setTraceId, setExtras and setParams. The last call
         * wins.
         */
        public void setResult(int code) {
            this.code = code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDescription(String message) {
            this.message = message;
        }

        public void setPage(ReportPage page) {
            this.page = page;
        }

        /**
         * This overload takes a ReportPage and sets the page, not the module string.
         */
        public void setModule(ReportPage page) {
            this.page = page;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSessionId(String traceId) {
            this.traceId = traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public void setAction(ReportAction action) {
            this.action = action;
        }

        /**
         * Stores the caller's map by reference; report copies its entries only when the event is
         * sent.
         */
        public void setExtras(Map<String, String> params) {
            this.params = params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }
}
