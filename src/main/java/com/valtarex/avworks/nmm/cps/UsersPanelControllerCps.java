/*
 * Manages the CPS users settings tab. It supplies a CPS edit-user dialog controller and builds the
 * port list from the appliance's port table. It also links each port to the users named in that
 * port's access control list.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.EditUserDialogController;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UsersPanelController;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

public class UsersPanelControllerCps extends UsersPanelController 
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");


	public UsersPanelControllerCps(AmpController controller)
		throws ExceptionConstructorFailed
	{
		super(controller, 
		        resources.getString("UsersPanelControllerCps_Users"), //$NON-NLS-1$ 
		        resources.getString("UsersPanelControllerCps_Users"), //$NON-NLS-1$
		        resources.getString("UsersPanelControllerCps_Configure_user"), //$NON-NLS-1$ 
		        "IDH_SETTINGS_TAB_USERS"); //$NON-NLS-1$ 
	}
    
    @Override
	public EditUserDialogController createEditUserDialogController()
        throws ExceptionConstructorFailed
    {
        return new CpsEditUserDialogController(this);
    }
    
    @Override
	protected void loadPortTable()
        throws Exception
    {
    	int strictMode = CpsPortInfo.strictMode;
        // Loads only once per controller; m_bPortDataLoaded is set only after the whole loop succeeds.
        if(m_bPortDataLoaded)
            return;
        // Each element is cast to CpsPortInfo below, so a port of another type throws
        // ClassCastException and the table stays unloaded.
        Port[] ports = m_acAmpController.getAppliance().loadPortTable();
        for(int j = 0; j < ports.length; j++)
        {
            // Dedicated CLI ports and SPC ports are not added
            CpsPortInfo port = (CpsPortInfo)ports[j];
            // With strictMode 0, dedicated CLI ports and SPC ports are skipped. With a nonzero
            // strictMode only dedicated CLI ports match, and the first such port ends the whole
            // loop.
            if(port.isDedicatedCLIPort() || (port.isSPCPort() && (strictMode==0)))
            {
                if(strictMode!=0) break;
                continue;
            }

            // A name stored in ServersDb for this appliance ID and port ID replaces the port's own
            // name; with no entry, the appliance's name is kept.
            ServerInfo server = ServersDb.getServerInfo(m_acAmpController.getApplianceInfo().getID(), ports[j].getPortId());
            if(server != null)
            {
            	ports[j].setName(server.getName());
            }
            m_vPortList.addElement(ports[j]);
            byte[] aclTable = ports[j].getRawAccessControlList();
            for(int k = 0; k < aclTable.length; k++)
            {
                // Each ACL byte is used as a signed user ID, so a byte above 127 becomes a
                // negative ID (for example 0x85 gives -123). IDs with no matching user are
                // ignored.
                User user = getUserForId(new Integer(aclTable[k]));
                if(user != null)
                    user.addPort(ports[j]);
                // With a nonzero strictMode, only the first ACL entry of the first listed port is
                // processed.
                if(strictMode!=0) break;
            }
            if(strictMode!=0) break;
        }
        // If an exception escapes the loop, this flag stays false and a later call reloads, but
        // ports already added to m_vPortList remain there.
        m_bPortDataLoaded = true;
    }
    
}
