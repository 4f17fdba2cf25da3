/*
 * Routes integer command codes to processor objects kept in a synchronized map, where one
 * processor may own many codes but each code has a single processor. Registration is
 * all-or-nothing per processor, and removal drops every code a processor owns. Lookups return null
 * for unknown codes, and the list getters return snapshot copies rather than live views.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.util;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImsCmdHashMap<T> {   
    
    private Map<Integer, T> mCmdDispatchMap = null;
    
    /*
     * NAME         : ImsCmdHashMap()
     * DESCRIPTION  : constructor
     */
    public ImsCmdHashMap() {
        this.mCmdDispatchMap = Collections.synchronizedMap(new HashMap<Integer, T>());
    }
    
    /**
     * Expands the inclusive range into a list, so 10..12 gives [10, 11, 12]; if cmdBase is above
     * cmdMax the list is empty.
     */
    public int addCommand(int cmdBase, int cmdMax, T processor) {
        int ret = ImsCoreUDM.Code.FAIL;
        List<Integer> cmdList = new ArrayList<Integer>();
        
        for (int i = cmdBase; i <= cmdMax; i++) {
            cmdList.add(i);
        }
        
        ret = addCommand(cmdList, processor);
        return ret;
    }
    
    public int addCommand(List<Integer> cmdList, T processor) {
        int ret = ImsCoreUDM.Code.FAIL;
        
        // Fails if any one code is already taken or if the processor is registered at all, so a
        // processor can be added only once. For example, after p holds 10..12, adding q for 12..14
        // fails on code 12. An empty list with a new processor succeeds yet stores nothing.
        if (!isRegisteredCommandList(cmdList)
                && !this.mCmdDispatchMap.containsValue(processor)) {
            for (Integer cmd : cmdList) {
                this.mCmdDispatchMap.put(cmd, processor);
            }
            ret = ImsCoreUDM.Code.SUCCESS;
        }
        return ret;
    }

    public boolean removeCommand(T processor) {
        boolean ret = false;
        if (this.mCmdDispatchMap.containsValue(processor)) {
            // Matching keys are gathered first and removed afterwards, so the key set is not
            // changed while it is being iterated; the result is true only if at least one code was
            // removed.
            List<Integer> cmdList = new ArrayList<Integer>();
            Set<Integer> cmdSet = this.mCmdDispatchMap.keySet();
            for (Iterator<Integer> iterator = cmdSet.iterator(); iterator.hasNext();) {
                Integer cmd = iterator.next();
                T targetProcessor = this.mCmdDispatchMap.get(cmd);
                if (targetProcessor.equals(processor)) {
                    cmdList.add(cmd);
                }
            }
            if (cmdList.size() > 0) {
                for (Integer cmd : cmdList) {
                    this.mCmdDispatchMap.remove(cmd);
                }
                ret = true;
            }
        }
        return ret;
    }
    
    public T getCommandProcessor(int cmd) {
        T targetProcessor = null;
        // Codes that are not registered give null.
        if (isRegisteredCommand(cmd)) {
            targetProcessor = this.mCmdDispatchMap.get(cmd);
        }
        return targetProcessor;
    }
    
    public List<T> getAllCommandProcessor() {
        // The HashSet removes duplicates, since a processor appears once for each code it owns;
        // the order of the returned list is not defined.
        return new ArrayList<T>(new HashSet<T>(this.mCmdDispatchMap.values()));
    }
    
    public List<Integer> getAllCommandList() {
        return new ArrayList<Integer>(this.mCmdDispatchMap.keySet());
    }
    
    // ==========================================================================================//
    // = inner functions
    // ==========================================================================================//

    private boolean isRegisteredCommand(Integer cmd) {
        boolean isRegistered = false;
        List<Integer> registeredCmdList = new ArrayList<Integer>(this.mCmdDispatchMap.keySet());
        if (registeredCmdList.contains(cmd)) {
            isRegistered = true;
        }
        return isRegistered;
    }
    
    private boolean isRegisteredCommandList(List<Integer> cmdList) {
        boolean isRegistered = false;
        List<Integer> registeredCmdList = new ArrayList<Integer>(this.mCmdDispatchMap.keySet());
        // Returns true as soon as any single code in the list is already registered.
        for (Integer cmd : cmdList) {
            if (registeredCmdList.contains(cmd)) {
                isRegistered = true;
                break;
            }    
        }
        return isRegistered;
    }    
}
