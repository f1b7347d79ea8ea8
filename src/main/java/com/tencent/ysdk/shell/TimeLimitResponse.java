/*
 * Parses the playtime report reply: the base fields first through super, then the remaining
 * seconds and the instruction list through InstructionResponse's shared parser.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.List;

/**
 * 时长上报回包：{"ret":0,"remainTime":秒,"traceId":"...","instructions":[...]}
 */
public class TimeLimitResponse extends BaseResponse {
    private int remainingTime;
    private List<SingleInstructionModel> instructions;

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        // A missing remainTime reads as 0.
        remainingTime = response.optInt("remainTime");
        // A missing instructions array reaches the parser as null.
        instructions = InstructionResponse.parseInstructions(response.optJSONArray("instructions"));
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public List<SingleInstructionModel> getInstructions() {
        return instructions;
    }
}
