/*
 * Hosts the fabric configuration console as a Swing panel. The console sets the URL, host, port,
 * request handle and status label, then calls init. init checks that the module named by the URL
 * is loaded, reads the fabric name, builds an SMFmResourceAccess and lays out the menus, a tree on
 * the left and a topology view on the right. The bean registers itself as a listener on that
 * resource access: fabricUpdating locks the menus and shows a wait cursor, while fabricUpdated or
 * fabricUpdateFailed unlocks them. Combo-box choices switch the tree perspective or pass show and
 * filter choices to the current topology panel, and setTopologyPanel swaps that panel and refills
 * the combos from it.
 */
package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.apps.wci.fmconf.common.SMFmFabricData;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmConfGlobal;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccess;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessEvent;
import com.sun.symon.apps.wci.fmconf.console.tools.SMFmResourceAccessListener;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.SMResourceAccess;
import com.sun.symon.base.client.console.SMApp;
import com.sun.symon.base.client.module.SMModuleRequest;
import com.sun.symon.base.server.types.StString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SMFmConfBean extends JPanel implements ItemListener, SMApp, SMFmResourceAccessListener {
    /**
     * Must occur in the module URL; init takes the module name as the URL suffix starting at its
     * first occurrence.
     */
    final static String MODULE_NAME_STRING = "wci-fmconf";
    /**
     * Created in init only after the module check passes; it stays null if init returns early,
     * which makes postStatus write nothing.
     */
    private SMFmResourceAccess resAcc = null;
    private JPanel main = null;
    private JSplitPane splitPane = null;
    private JScrollPane hierarchyPane = null;
    private JPanel  hvpPanel           = null;

    private JScrollPane topologyPane = null;
    /**
     * The topology panel shown in topologyPane at present; setTopologyPanel replaces it, and show
     * and filter choices go to it.
     */
    private  SMFmTopologyPanel topovpPanel;
    private JPanel  FabricTopoPanel      = null;    
    /**
     * Created by initFabricTreeHierarchyPane; it must exist before initMenuBar runs, because the
     * edit menu receives it.
     */
    private SMFmTreePanel treePanel     = null; 
    private JPanel TopoPresPanel = null;
    int agentPort = 0;
    String hostName = null;
    String agentName = null;
    String moduleName = null;
    /**
     * Supplied through setWindowStatusField; if that is never called it stays null, postStatus
     * writes nothing and both menus get null.
     */
    private JLabel statusMsg;   // status bar label
    private JLabel infobar;    // information bar label
    String moduleUrl = null;   // module URL used for the raw data requests
    private SMFmFabricMenu  fabricMenu ;
    private SMFmEditMenu editMenu;      
    private static final Color INFOBAR_TEXT_COLOR = Color.black;
    private JComboBox perspectiveCB;
    /**
     * Order matters: itemStateChanged treats a choice equal to element 0 as the node-and-route
     * tree and any other choice as the chassis tree.
     */
    private final String[] perspectiveList = {getI18N("NODES_AND_ROUTES"), getI18N("CHASSIS_AND_LINKS")};
    private JComboBox showCb;
    private JComboBox filterCB;
    private JLabel showLabel;
    private JLabel filterLabel;
    SMRawDataRequest dReq = null;
    SMResourceAccess serverResAcc = null;
    /**
     * Replaced by resAcc.getFabricData() in init and by the event's data on each fabricUpdated
     * call.
     */
    SMFmFabricData fabricData; 
    /**
     * Read in init from key name#0 of fm.properties and passed to both menus.
     */
    private String fabricName;
 
    //=========================================================================
    // Constructor() --
    //=========================================================================
    public SMFmConfBean() {
        main = new JPanel();
        // Starts empty; init replaces it with resAcc.getFabricData() before any panel or menu is
        // built.
        fabricData = new SMFmFabricData();
        SMFmConfGlobal.DebugPrint("SMFmConfBean (): Constructor");
    }
    //=========================================================================
    // destructService() --
    //=========================================================================
    public void destructService() {
    }
    //=========================================================================
    // enableAllMenus() --
    //=========================================================================
    private void enableAllMenus(boolean enable) {
        // Both menus are created in initMenuBar, so calling this before init has laid out the
        // menus throws NullPointerException.
        fabricMenu.setEnabled(enable);
        editMenu.setEnabled(enable);

    }
    
    /**
     * The failed command is only logged; the cursor and menus are then restored as after a
     * successful update.
     */
    public void fabricUpdateFailed(SMFmResourceAccessEvent rae) {
        String fabricUpdateAddress;
        fabricUpdateAddress = rae.getResAccCommand();
        System.out.println("SMFmConfBean(): Got fabric update failed notice for:"+ fabricUpdateAddress);
        main.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));           
        this.enableAllMenus(true);
    }        
    public void fabricUpdated(SMFmResourceAccessEvent rae) {

        // The event's data replaces the bean's reference; when it is null the panel refresh is
        // skipped, but the cursor and menus are still restored below.
        fabricData = rae.getFabricData();
        if (fabricData != null) {
            SMFmConfGlobal.DebugPrint("RefreshData: ");
            postStatus(getI18N("UPDATING_PANELS"));
            // Rebuilds the tree from the new data, then shows the topology panel the tree reports
            // as selected. setTopologyPanel runs before highlight and setTree so the combos
            // reflect the new panel.
            treePanel.refresh(fabricData);
            SMFmTopologyPanel rPanel = treePanel.getSelectedTopolgyPanel();
            setTopologyPanel(rPanel);
            rPanel.highlight(treePanel.getSelectedTreeNode());
            rPanel.setTree(treePanel.getCurrentlyDisplayedTree());    
            postStatus(getI18N("UPDATE_COMPLETE"));
        }
        main.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));           
        this.enableAllMenus(true);
        
    }
    
    /**
     * Runs when an update starts: menus are disabled, a wait cursor is set and the tree panel is
     * disabled.
     */
    public void fabricUpdating(SMFmResourceAccessEvent rae) {
        String fabricUpdateAddress;
        fabricUpdateAddress = rae.getResAccCommand();
        System.out.println("SMFmConfBean(): Got fabric updating notice for: "+ fabricUpdateAddress);
        this.enableAllMenus(false);
        main.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        treePanel.setEnabled(false);
    }
    
    //=========================================================================
    // getAgentHost() -- 
    //=========================================================================
    public String getAgentHost() { 
	return hostName; 
    }
    //=========================================================================
    // getAgentPort() -- 
    //=========================================================================
    public int getAgentPort() { 
	return agentPort; 
    }
    //=========================================================================
    // getI18N() --
    //=========================================================================
    private String getI18N(String resourceName) {
        return SMFmConfGlobal.getI18NString(resourceName);
    }
    //=========================================================================
    // getModuleName() --
    //=========================================================================
    public String getModuleName() {
	return moduleName;
    }
    //=========================================================================
    // getRawDataRequestHandle() --
    //=========================================================================
    public SMRawDataRequest getRawDataRequestHandle() {
        return dReq;
    }
    //=========================================================================
    // getToplevelJFrame() --
    //=========================================================================
    public JFrame getToplevelJFrame() {
        // Returns null while the bean is not inside a window; the cast fails if the top-level
        // ancestor is not a JFrame.
        return (JFrame)getTopLevelAncestor();
    }
    //=========================================================================
    // getTopologyPanel() --
    //=========================================================================
    public SMFmTopologyPanel getTopologyPanel() {
        return topovpPanel;
    }
    //=========================================================================
    // getURL() --
    //=========================================================================
    public String getURL() {
	return moduleUrl;
    }
    //=========================================================================
    // getWindowStatusField() --
    //=========================================================================
    public JLabel getWindowStatusField() {
        return statusMsg;
    }
    //=========================================================================
    // init() --  Module is run by Console, must use interface commands.
    //=========================================================================
    public void init() {
	SMFmConfGlobal.DebugPrint("SMFmConfBean (): init");
        // Requires setURL or setUrl first. An unset or empty URL ends init after adding an error
        // label. resAcc is still null here, so postStatus writes nothing and the label is the only
        // visible sign.
        if(moduleUrl == null || moduleUrl.equals(""))
        {
	    JLabel errorMesg = new JLabel(getI18N("MODULE_NOT_LOADED_STRING"));
	    postStatus(getI18N("MODULE_NOT_LOADED_STRING"));
	    add(errorMesg);
	    return;
        } else if (moduleUrl.indexOf(MODULE_NAME_STRING) == -1) {      
            JLabel errorMesg = new JLabel(getI18N("MODULE_NOT_LOADED_STRING"));
            postStatus(getI18N("MODULE_NOT_LOADED_STRING"));
            add(errorMesg);
            return;
	}
	// Example: for the URL x/wci-fmconf+1 the module name becomes wci-fmconf+1, everything from
	// the first wci-fmconf onward.
	moduleName = moduleUrl.substring (moduleUrl.indexOf(MODULE_NAME_STRING));
	// Queries through dReq, so setRawDataRequestHandle must be called before init.
	SMModuleRequest moReq = new SMModuleRequest (dReq);
	try {
	    SMFmConfGlobal.DebugPrint ("SMFmConfBean (): host " + getAgentHost()
				 + " port " + getAgentPort() + " module "
				 + getModuleName());
	    // Host and port come from setAgentHost and setAgentPort. A module not loaded on that agent
	    // ends init with an error label, and the parent is validated so the label is laid out.
	    if (!moReq.isModuleLoaded (getAgentHost(), getAgentPort(),
				       getModuleName())) {
		JLabel errorMesg = new JLabel(
		    getI18N("MODULE_NOT_LOADED_STRING"));
	            postStatus (getI18N("MODULE_NOT_LOADED_STRING"));
		    add (errorMesg);
		    getParent().validate();
		    return;
	    } else {
                // get the fabric name
                    String propertyFile = "fm.properties";
                    String propertyKey = "name#0";
                    String propertyValue = "";
                    String defaultValue = "";
                    // Builds a request URL for key name#0 of fm.properties under the module URL,
                    // with an empty value and an empty default.
                    String urlFabricName = SMRawDataRequest.createURL(this.getURL(), propertyFile, propertyKey, propertyValue, defaultValue);
                    Vector tmpVector = new Vector();
                    tmpVector.add(urlFabricName);
                    // The code reads the first element of the reply's first inner vector as a
                    // StString and keeps its string as the fabric name.
                    Vector fabricNames = dReq.getURLValue(tmpVector);
                    // This is returned as a StString
                    fabricName = ((StString)((Vector)fabricNames.get(0)).get(0)).getValue();
				}
            } catch (Exception mloadErr) {
                // Any exception from the module check or the name lookup ends up here, including a
                // reply of another shape. The message goes to postStatus, which still writes
                // nothing because resAcc is null.
                JLabel errorMesg = new JLabel(
                    getI18N("MODULE_NOT_LOADED_STRING"));
                postStatus (mloadErr.getMessage());
                add (errorMesg);
                getParent().validate();
                return;
            }
        SMFmConfGlobal.DebugPrint("SMFmConfBean (): // setup the resource access object");
	// From here resAcc exists, so postStatus can write. It must be created before the panels and
	// menus, since each of them receives it.
	resAcc = new SMFmResourceAccess(this.getRawDataRequestHandle(), this.getAgentHost(), this.getAgentPort(), this.getModuleName());
        fabricData = resAcc.getFabricData();
	SMFmConfGlobal.DebugPrint("SMFmConfBean (): // setup panels");

        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        GridBagLayout        gb = new GridBagLayout();
        setLayout(gb);
        GridBagConstraints gc = new GridBagConstraints();

	SMFmConfGlobal.DebugPrint("SMFmConfBean (): // setup main container, title information");
        main.setLayout(new BorderLayout());

        //  Set the foreground color
        main.setForeground(Color.black);
        // Order matters: initMainViewer creates treePanel, which initMenuBar passes to the edit
        // menu; in reverse order the edit menu would get null.
        JPanel infoPanel = initMainViewer();
        JPanel menuPanel = initMenuBar();
	JPanel j = new JPanel(new FlowLayout(FlowLayout.LEFT));
        j.add (new JLabel(getI18N("PERSPECTIVE")));
        perspectiveCB = new JComboBox();
        for(int i = 0; i < perspectiveList.length; ++i)
        {
            perspectiveCB.addItem(perspectiveList[i]);
        }
	perspectiveCB.setEditable (false);
        perspectiveCB.setEnabled(true);
        // The listener is added after the items are filled, so the automatic selection of the
        // first perspective by addItem triggers no tree switch.
        perspectiveCB.addItemListener(this);
        perspectiveCB.setToolTipText(getI18N("TT_MAIN_PERSPECTIVE"));
	j.add (Box.createRigidArea(new Dimension(6, 0)));
        j.add(perspectiveCB);
        menuPanel.add(j, BorderLayout.EAST);
        main.add(menuPanel, BorderLayout.NORTH);
        main.add(infoPanel, BorderLayout.CENTER);
        // Row 0: main spans every column and takes all extra space in both directions.
        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor  = GridBagConstraints.NORTHWEST;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;  
        gc.gridheight = 1;      
        add(main, gc);

        // put a little space between the main view and our status message
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.weightx = 0.0;  
        gc.weighty = 0.0;
        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        // Row 1, column 0: a one-space label that leaves a gap before the info bar.
        add(new JLabel(" "), gc);

        // Row 1, column 1: the info bar stretches across the remaining width. setInfobarText
        // writes to it, so that must not be called before init.
        infobar = new JLabel();
        infobar.setForeground (INFOBAR_TEXT_COLOR);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        add(infobar, gc);
	
	// ********* set the resource access, has the status bar to post with
	resAcc.addStatusJLabel(this.getWindowStatusField());
	// *********  now setup the listener for state changes
	resAcc.addSMFmResourceAccessListener(this);

	//Setup the handler to detect 'Hardware Not Present' traps
	SMFmAbsentHWHandler ahwH;
	// The handler is registered as a second listener on the same resource access as this bean.
	ahwH = new SMFmAbsentHWHandler(resAcc);   
	resAcc.addSMFmResourceAccessListener(ahwH);

        // Starts the first fabric load on a background thread; it runs last, after the menus,
        // panels and both listeners are in place.
        fabricMenu.refreshFabricData();
    }
    // ------------------------------------------------------------------------
    // initFabricTopologyPanes()
    // ------------------------------------------------------------------------
    private JPanel initFabricTopologyPanes() { 
	// Builds the right-hand side: a north bar holding the view-as and filter combos over a scroll
	// pane holding the topology panel. The combos stay disabled until setTopologyPanel fills them.
	FabricTopoPanel  = new JPanel ();
	FabricTopoPanel.setLayout (new BorderLayout ());
	TopoPresPanel = new JPanel ();
	TopoPresPanel.setLayout (new BorderLayout ());
	JPanel j = new JPanel(new FlowLayout(FlowLayout.LEFT));
	showLabel = new JLabel(getI18N("VIEW_AS_STR"));
	showLabel.setEnabled(false);
	j.add(showLabel);
	j.add (Box.createRigidArea(new Dimension(6, 0)));
	showCb = new JComboBox();
	showCb.setEnabled(false);
	showCb.addItemListener(this);
        showCb.setToolTipText(getI18N("TT_MAIN_VIEW_AS"));
	j.add(showCb);
	TopoPresPanel.add(j, BorderLayout.WEST);

	j = new JPanel(new FlowLayout(FlowLayout.LEFT));
	filterLabel = new JLabel(getI18N("FILTER_TO_SHOW"));
	filterLabel.setEnabled(false);
	j.add(filterLabel);
	j.add (Box.createRigidArea(new Dimension(6, 0)));
	filterCB = new JComboBox();
	filterCB.setEnabled(false);
	filterCB.addItemListener(this);
    filterCB.setToolTipText(getI18N("TT_MAIN_FILTER_TO_SHOW"));
	j.add(filterCB);
	TopoPresPanel.add(j, BorderLayout.EAST);

	FabricTopoPanel.add (TopoPresPanel, BorderLayout.NORTH);
	// create the initial topology panel

	topovpPanel = new SMFmTextTopologyPanel(resAcc);
	topovpPanel.setBackground (Color.white);
	topologyPane = new JScrollPane (topovpPanel);
	FabricTopoPanel.add (topologyPane, BorderLayout.CENTER);
        return FabricTopoPanel;
    }
    // ------------------------------------------------------------------------
    // initFabricTreeHierarchyPane()
    // ------------------------------------------------------------------------
    private JScrollPane initFabricTreeHierarchyPane() {
	hierarchyPane = new JScrollPane();
	// Preferred width 180 and minimum width 120 keep the tree side of the split pane visible.
	hierarchyPane.setPreferredSize (new Dimension(180,300));
	hierarchyPane.setMinimumSize (new Dimension(120,300));
	hvpPanel = new JPanel ();
	hvpPanel.setBackground (Color.white);

	treePanel = new SMFmTreePanel(this, fabricData, resAcc);
	hvpPanel.add(treePanel);
	// The tree sits in the white hvpPanel, which is the viewport view; perspective switches
	// repaint hvpPanel.
	hierarchyPane.setViewportView (hvpPanel);  // add the tree panel here
        return hierarchyPane;
    }

    // ------------------------------------------------------------------------
    // initMainViewer()
    // ------------------------------------------------------------------------
    private JPanel initMainViewer() { 
	JPanel infoPanel = null;
	infoPanel = new JPanel ();
	infoPanel.setLayout (new BorderLayout());

	splitPane = new JSplitPane();
	// The tree goes on the left and the topology panes on the right.
	splitPane.setLeftComponent (initFabricTreeHierarchyPane());
	splitPane.setRightComponent(initFabricTopologyPanes());
	
	infoPanel.add (splitPane, BorderLayout.CENTER);
        return infoPanel;
    }
    // ------------------------------------------------------------------------
    // initMenuBar() 
    // ------------------------------------------------------------------------
    private JPanel initMenuBar() {
        JMenuBar menuBar = null;
	JPanel    p =  new JPanel (new BorderLayout(0,0));
	menuBar = new JMenuBar ();
	//----------------------------------------------------- 
	// Create the fabric menu
	//----------------------------------------------------- 
        fabricMenu = new SMFmFabricMenu (fabricName, fabricData, statusMsg, resAcc);
	menuBar.add (fabricMenu);

	//----------------------------------------------------- 
	// Create the EDIT menu
	//----------------------------------------------------- 
        editMenu = new SMFmEditMenu (fabricName, fabricData, statusMsg, treePanel, this.getAgentHost(), resAcc);	
	menuBar.add (editMenu);
	p.add (menuBar, BorderLayout.WEST);
        return p;
    }
    //=========================================================================
    // itemStateChanged() -- 
    //=========================================================================

    public void itemStateChanged (ItemEvent ie) 
    {
	// Only SELECTED events are acted on; JComboBox also fires a DESELECTED event for the item
	// being left.
	if (ie.getSource() instanceof JComboBox)
        {
	    JComboBox jcb = (JComboBox)ie.getSource();
	    if (jcb == showCb && ie.getStateChange()==ItemEvent.SELECTED)
	    {
		String st = (String)jcb.getSelectedItem();
		// The chosen string is passed unchanged to the current topology panel.
		topovpPanel.setShowState (st);
		topovpPanel.repaint();
		topovpPanel.revalidate();
	    }
	    else if ( jcb == filterCB && ie.getStateChange()==ItemEvent.SELECTED) 
	    {
		String st = (String)jcb.getSelectedItem();
		topovpPanel.setFilterState (st);
		topovpPanel.repaint();
		topovpPanel.revalidate();
	    }
	    else if ( jcb == perspectiveCB && ie.getStateChange()==ItemEvent.SELECTED) 
	    {
                SMFmConfGlobal.DebugPrint("Selected: " + jcb.getSelectedItem());
                // The choice is compared with the localized label at index 0; the only other
                // entry, the chassis perspective, shows the chassis tree.
                if(((String)jcb.getSelectedItem()).compareTo(perspectiveList[0]) == 0)
                {
                    treePanel.displayWnodeTree();
                    treePanel.repaint();
                    treePanel.revalidate();
                    // Both branches then swap in the topology panel the tree reports as selected,
                    // highlight the selected node and hand it the displayed tree, as fabricUpdated
                    // does.
                    SMFmTopologyPanel newTopoPanel = treePanel.getSelectedTopolgyPanel();
                    setTopologyPanel(newTopoPanel);
                    newTopoPanel.highlight(treePanel.getSelectedTreeNode());
                    newTopoPanel.setTree(treePanel.getCurrentlyDisplayedTree());    
                } else {
                    treePanel.displayChassisTree();
                    treePanel.repaint();
                    treePanel.revalidate();
                    SMFmTopologyPanel newTopoPanel = treePanel.getSelectedTopolgyPanel();
                    setTopologyPanel(newTopoPanel);
                    newTopoPanel.highlight(treePanel.getSelectedTreeNode());
                    newTopoPanel.setTree(treePanel.getCurrentlyDisplayedTree());    
                }
                // hvpPanel holds the tree in the scroll viewport, so it is repainted after the
                // switch.
                hvpPanel.repaint();
	    }
        }
    }
    private void postStatus (String msg)
    {
	// Writes only when a status label was supplied, resAcc exists and the resource access is not
	// overriding the status; otherwise the message is dropped.
	if (statusMsg != null && resAcc != null && !resAcc.getOverrideStatus())
	{
            SMFmConfGlobal.DebugPrint("POST Status: " + msg);
   	    statusMsg.setText (msg);
	}
    }


    //=========================================================================
    // setAgentHost() --
    //=========================================================================
    public void setAgentHost(String host) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setAgentHost(" + host + ")");
	// new String throws NullPointerException for a null host, as do the other String setters here.
	hostName = new String(host);
    }
    //=========================================================================
    // setAgentName() --
    //=========================================================================
    public void setAgentName(String aname) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setAgentName(" + aname + ")");
	agentName = new String(aname);
    }
    //=========================================================================
    // setAgentPort() --
    //=========================================================================
    public void setAgentPort(int aport) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setAgentPort(" + aport + ")");
	agentPort = aport;
    }
    //=========================================================================
    // setArgument() --
    //=========================================================================
    public void setArgument(String arg) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setArgument(" + arg + ")");
    }
    //=========================================================================
    // setArguments() --
    //=========================================================================
    public void setArguments(String[] arg) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setArguments(" + arg + ")");
    }
    //=========================================================================
    // setInfobarText() --
    //=========================================================================
    public void setInfobarText (String text) {
        // infobar is created in init, so calling this earlier throws NullPointerException.
        infobar.setText (text);
	infobar.repaint();
    }
    //=========================================================================
    // setModuleName() --
    //=========================================================================
    public void setModuleName(String mname) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setModuleName(" + mname + ")");
	moduleName= new String(mname);
    }
    //=========================================================================
    // setRawDataRequestHandle() --
    //=========================================================================
    public void setRawDataRequestHandle(SMRawDataRequest dataReq) {
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setRawDataRequestHandle()");
        dReq = dataReq;
        // Also stored in the static SMRawDataRequestHandle.dataReq, which is shared by every
        // instance, so a later bean overwrites it.
        SMRawDataRequestHandle.dataReq = dReq;
        serverResAcc = new SMResourceAccess(dReq);
    }
    //=========================================================================
    // setTopologyPanel() --
    //=========================================================================
    public void setTopologyPanel (SMFmTopologyPanel tPanel) {
	SMFmTopologyPanel newTopoPanel = tPanel;
	// Replaces the whole scroll pane, not just its viewport contents.
	FabricTopoPanel.remove(topologyPane);
	topologyPane = new JScrollPane (newTopoPanel);
	FabricTopoPanel.add (topologyPane, BorderLayout.CENTER);
	// now make it the global handle for the new panel selected.
	topovpPanel = newTopoPanel;
        topovpPanel.setPreferredSize(newTopoPanel.getSize());
	topovpPanel.setMinimumSize (new Dimension(50,300));
	topovpPanel.setConfBean(this);
	// entries come in pairs: name followed by its selected flag
	Vector v = newTopoPanel.getShowStates ();
	showCb.removeAllItems();
	if (v != null) {
	    showCb.setEnabled (true);
	    showLabel.setEnabled (true);
	    // i advances twice per pass. For [A, false, B, true], pass one reads A and false and pass
	    // two reads B and true, so the combo gets A and B with B selected. A vector of odd length
	    // throws on its last name.
	    for (int i = 0; i < v.size(); i++)
	    {
		String s =(String)v.elementAt (i++);
		boolean b = ((Boolean)v.elementAt(i)).booleanValue();
		showCb.addItem (s);
		if (b) showCb.setSelectedItem(s);
	    }
	} else {
	    // A null vector means the panel offers no show states, so the label and combo are disabled
	    // and left empty.
	    showCb.setEnabled (false);
	    showLabel.setEnabled (false);
	}
	// Filters use the same pairing of a name and a flag.
	v = newTopoPanel.getFilters();
	filterCB.removeAllItems();
	if (v != null) {
	    filterCB.setEnabled (true);
	    filterLabel.setEnabled (true);
	    for (int i = 0; i < v.size(); i++)
	    {
		String s = (String)v.elementAt (i++);
		boolean b = ((Boolean)v.elementAt(i)).booleanValue();
		filterCB.addItem (s);
		if (b) filterCB.setSelectedItem(s);
	    }
	} else {
	    filterCB.setEnabled (false);
	    filterLabel.setEnabled (false);
	}
	// The panels are revalidated and repainted because a component was swapped after the window
	// was shown.
	TopoPresPanel.revalidate();
	TopoPresPanel.repaint();
	topovpPanel.repaint();
	topologyPane.repaint();
	topologyPane.revalidate();
	FabricTopoPanel.repaint();
    }
    //=========================================================================
    // setURL() --
    //=========================================================================
    public void setURL(String url) {

	SMFmConfGlobal.DebugPrint("SMFmConfBean.setURL(" + url + ")");
	// setURL and setUrl set the same field, and either one satisfies init's URL check.
	moduleUrl = new String(url);
    }
    public void setUrl(String urlAddr) {
	moduleUrl = new String(urlAddr);
	SMFmConfGlobal.DebugPrint("SMFmConfBean.setUrl(" + urlAddr + ")");
    }
    //=========================================================================
    // setWindowStatusField() --
    //=========================================================================
    public void setWindowStatusField(Object stf) {
	// The cast throws ClassCastException for anything but a JLabel; a null argument leaves
	// statusMsg null.
	statusMsg = (JLabel)stf;
    }




    //=========================================================================
    // startRequest() --
    //=========================================================================
    public void startRequest() {
    }
    //=========================================================================
    // stopRequest() --
    //=========================================================================
    public void stopRequest() {
    }
}
