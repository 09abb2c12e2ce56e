/*
 * Converts stored vehicle syntheses and log actions into REST payload objects, either one record
 * at a time or as lists. For syntheses it also derives two labels from the stored command and
 * result: a category naming the affected part and a state naming the outcome, each null when no
 * label applies. Null single records become empty payload objects, while null or empty lists
 * become null.
 */
package com.callebex.sdk.converter;

import com.callebex.sdk.api.dto.rest.RestSdkLogAction;
import com.callebex.sdk.api.dto.rest.RestSynthesis;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Rest converter
 *
 */
public class RestConverter {


    public static RestSynthesis toRestSynthesis(VehicleSynthesis model) {
        if (model == null) {
            return new RestSynthesis();
        }

        RestSynthesis restSynthesis = new RestSynthesis();

        // Details
        restSynthesis.setActionId(model.getActionId());
        // Joda's DateTime treats a null date as the current time, so a synthesis without a GPS
        // capture date is sent with the conversion time.
        restSynthesis.setGpsCaptureDate(new DateTime(model.getGpsCaptureDate()));
        restSynthesis.setGpsLatitude(model.getGpsLatitude());
        restSynthesis.setGpsLongitude(model.getGpsLongitude());
        restSynthesis.setGpsAccuracy(model.getGpsAccuracy());
        restSynthesis.setBleCaptured(model.isBleCaptured());
        // A null command or result is sent as the name of the UNKNOWN constant instead of null.
        restSynthesis.setOperationCode(model.getOperationCode() != null ? model.getOperationCode().toString() : Command.UNKNOWN.toString());
        restSynthesis.setOperationState(model.getOperationState() != null ? model.getOperationState().toString() : ResultCode.UNKNOWN.toString());
        // The label derivations receive the raw enums, so a null command leaves both labels null.
        restSynthesis.setActionCategory(toActionCategory(model.getOperationCode()));
        restSynthesis.setActionState(toActionState(model.getOperationCode(), model.getOperationState()));

        // Status
        restSynthesis.setRawSynthesis(model.getRawSynthesis());

        return restSynthesis;
    }

    public static List<RestSynthesis> toRestSynthesisList(List<VehicleSynthesis> models) {
        // Null or empty input gives null. A null element becomes an empty RestSynthesis rather
        // than a null entry.
        if (models == null || models.isEmpty()) {
            return null;
        }

        List<RestSynthesis> restEntities = new ArrayList<>();

        for (VehicleSynthesis entity : models) {
            restEntities.add(toRestSynthesis(entity));
        }

        return restEntities;
    }

    public static List<RestSdkLogAction> toRestLogActionList(List<LogAction> actions) {
        // Null or empty input gives null. A null element becomes an empty RestSdkLogAction.
        if (actions == null || actions.isEmpty()) {
            return null;
        }

        List<RestSdkLogAction> entities = new ArrayList<>();
        for (LogAction action : actions) {
            entities.add(toRestLogAction(action));
        }
        return entities;
    }

    public static RestSdkLogAction toRestLogAction(LogAction action) {
        if (action == null) {
            return new RestSdkLogAction();
        }

        RestSdkLogAction entity = new RestSdkLogAction();
        entity.setDate(new DateTime(action.getDate()));
        entity.setInputParams(action.getInputParams());
        entity.setMethod(action.getMethod());
        entity.setResult(action.getResult());
        // A null success flag is sent as false.
        entity.setSuccess(action.getSuccess() != null ? action.getSuccess() : false);
        entity.setKeyId(action.getKeyId());
        entity.setSender(action.getSender());
        entity.setNotes(action.getNotes());
        entity.setId(action.getId());
        return entity;
    }

    /**
     * Lock and unlock give "DOORS", and engine start and stop give "ENGINE", so ENGINE_STOP gives
     * "ENGINE". ENABLE_ENGINE and every unlisted command leave the category null.
     */
    private static String toActionCategory(Command code) {
        String actionCategory = null;
        if (code != null) {
            switch(code) {

                case LOCK_DOORS:
                case UNLOCK_DOORS:
                    actionCategory = "DOORS";
                    break;
                case ENGINE_STOP:
                case ENGINE_START:
                    actionCategory = "ENGINE";
                    break;
                case ENABLE_ENGINE:
                    break;
            }
        }

        return actionCategory;
    }

    /**
     * A state is produced only for a matching success: door commands accept OK or GRACE_PERIOD,
     * while engine start and stop accept only OK. For example, UNLOCK_DOORS with GRACE_PERIOD
     * gives "OPEN", but ENGINE_STOP with GRACE_PERIOD gives null. Every other command gives null.
     */
    private static String toActionState(Command code, ResultCode result) {
        String actionState = null;
        if (code != null && result != null) {
            switch(code) {

                case LOCK_DOORS:
                    actionState = (result == ResultCode.OK || result == ResultCode.GRACE_PERIOD) ? "CLOSE" : null;
                    break;
                case UNLOCK_DOORS:
                    actionState = (result == ResultCode.OK || result == ResultCode.GRACE_PERIOD) ? "OPEN" : null;
                    break;
                case ENGINE_STOP:
                    actionState = result == ResultCode.OK ? "STOP" : null;
                    break;
                case ENABLE_ENGINE:
                    break;
                case UNNAMED_ACTION_ONE:
                    break;
                case UNNAMED_ACTION_TWO:
                    break;
                case UNNAMED_ACTION_THREE:
                    break;
                case UNNAMED_ACTION_FOUR:
                    break;
                case UNNAMED_ACTION_FIVE:
                    break;
                case UNNAMED_ACTION_SIX:
                    break;
                case ENGINE_START:
                    actionState = result == ResultCode.OK ? "START" : null;
                    break;
                case UNKNOWN:
                    break;
            }
        }

        return actionState;
    }
}
