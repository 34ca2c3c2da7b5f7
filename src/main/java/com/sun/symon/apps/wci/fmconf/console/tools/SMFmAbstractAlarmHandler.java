/*
 * Keeps asynchronous alarm connections in step with fabric changes reported by resource-access
 * events. When an update starts for certain commands, the subclass closes its connections; when
 * the update ends, whether it succeeded or failed, the new fabric data is stored, the subclass
 * processes it, and connections are reopened to the hosts that apply. The fabricData field is the
 * state shared with subclasses, and it is always refreshed before processFabricUpdate runs.
 * updateFabricPostAlarm lets subclasses refresh the fabric after an alarm and report the outcome
 * to the user.
 */
package com.sun.symon.apps.wci.fmconf.console.tools;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.common.SMFmNodeData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

abstract public class SMFmAbstractAlarmHandler
    implements SMFmResourceAccessListener
{
//------------------------------------------------------------------
// Data Members
//------------------------------------------------------------------

    protected SMFmResourceAccess resAcc;

    /** The (latest copy of) the Fabric Instrumentation Data */
    protected SMFmFabricData fabricData;

    /** IP address of the agent host */
    protected String agentHostIP;

    /** Host name of the agent host */
    protected String agentHostName;

    /** Texual name of an instance */
    protected String handlerName;


//------------------------------------------------------------------
//                        Public API
//------------------------------------------------------------------
    public SMFmAbstractAlarmHandler(
        SMFmResourceAccess resAcc,
        String agentHostIP,
        String handlerName)
    {
        this.resAcc = resAcc;

        this.agentHostIP = agentHostIP;
        // The host name is resolved once here and reused on every reopen, so a later change to the
        // agent's name is not picked up.
        this.agentHostName = getHostNameFromIp(agentHostIP);
        this.handlerName = handlerName;
    }

    protected abstract void closeAsyncAlarmConnections();

    public void fabricUpdateFailed(SMFmResourceAccessEvent e)
    {
        // Success and failure share one path, so connections are reopened even when the update
        // failed.
        handleFabricUpdate(e);
    }

    public void fabricUpdated(SMFmResourceAccessEvent e)
    {
        handleFabricUpdate(e);
    }

    public void fabricUpdating(SMFmResourceAccessEvent e)
    {
        String command = e.getResAccCommand() ;

        SMFmConfGlobal.DebugPrint(handlerName+" Got update notice for: "+command);

        // ApplyCfgToFab closes connections here but is not among the commands that reopen them in
        // handleFabricUpdate.
        if ((command.equals("GetFabricObject") ||
                 command.equals("ApplyCfgToFab") ||
                 command.equals("RemNodeFromFabric") ||
                 command.equals("UpdatePartition")))
        {
            closeAsyncAlarmConnections();
        }
    }

//------------------------------------------------------------------
//                Private Implementation
//------------------------------------------------------------------
    private String getHostNameFromIp(String ipStr)
    {
        try
        {
            // A null or empty address skips the lookup, so agentHostName stays null and is later
            // put into the host list as a null entry.
            if(ipStr == null || ipStr.equals(""))
            {
                SMFmConfGlobal.DebugPrint(handlerName+" Error: Attempt to lookup null IP address");
                return null;
            }

            InetAddress agentHostIp = InetAddress.getByName(ipStr);
            // getHostName does a reverse lookup; if that fails, it returns the address text itself
            // rather than throwing.
            return agentHostIp.getHostName();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        // Reached only after an UnknownHostException, so callers get null just as they do for
        // empty input.
        return null;
    }


    private void handleFabricUpdate(SMFmResourceAccessEvent e)
    {
        // Set before processFabricUpdate so that the subclass reads the data carried by this
        // event.
        fabricData = e.getFabricData();

        String command = e.getResAccCommand() ;

        SMFmConfGlobal.DebugPrint(handlerName+" got update notice for: "+ command);

        processFabricUpdate();

        if ((command.equals("GetFabricObject") ||
                 command.equals("UpdatePartition") ||
                 command.equals("RemNodeFromFabric")))
        {
            // The agent host goes first, followed by every member host; the names are not
            // de-duplicated, so the agent can appear twice if it is also a member.
            List hostList = new ArrayList();
            hostList.add(agentHostName);
            hostList.addAll(fabricData.getMembersHostNames());

            SMFmConfGlobal.DebugPrint(handlerName+" Trying to open: "+hostList);

            String[] openHosts = (String[])
                (hostList.toArray(new String[hostList.size()]));
            openAsyncAlarmConnections(openHosts);
        }
        else if (command.equals("AddNodeToFabric"))
        {
            // Only an SMFmNodeData payload leads to a connection, and only to that one added
            // node's host; any other payload just logs a notice.
            Object ev= e.getEventObject();
            if (ev instanceof SMFmNodeData)
            {
                SMFmNodeData node = (SMFmNodeData) ev;
                if (node == null)
                {
                    SMFmConfGlobal.DebugPrint(handlerName+" Warning: no node with the associated event");
                    return;
                }
                String[] openHosts = { node.getHostName() };
                openAsyncAlarmConnections(openHosts);
            }
            else
            {
                SMFmConfGlobal.DebugPrint(handlerName+" Notice: will not open alarms for add node");
                //don't need to do anything else
            }
        }
    }

    protected abstract void openAsyncAlarmConnections( String[]openHosts);

    protected abstract void processFabricUpdate();

    protected void updateFabricPostAlarm()
    {
        SMFmConfGlobal.DebugPrint(handlerName+" Fabric Update.");
        // Any error from the refresh is read back right away through getErrorMessage, which a
        // non-null value signals.
        resAcc.updateFabricData(true);
        String errMsg = resAcc.getErrorMessage();
        if (errMsg != null)
        {
            //popup error
            JOptionPane.showMessageDialog(
                null, errMsg,
                SMFmConfGlobal.ERROR_FLAG_PRFX,
                JOptionPane.ERROR_MESSAGE);

            //update status bar
            resAcc.postStatus(
                SMFmConfGlobal.getI18NString(
                    "ERROR_REFRESHING_FABRIC"));
        }
        else
        {
            //update status bar
            resAcc.postStatus(
                SMFmConfGlobal.getI18NString(
                    "UPDATE_COMPLETE"));
        }
    }

}
