/*
 * Holds one process-wide Smack XMPP connection behind a singleton and drives it through
 * connecting, optional account registration, login and presence updates. The connection field is
 * static, so every caller shares it. openConnection rebuilds the connection only when it is absent
 * or not yet authenticated. The later calls first check the connected or authenticated state and
 * quietly do nothing otherwise. The expected order is openConnection, then register or login, then
 * sendOnlineState, with closeConnection to tear down. XMPP failures are printed, not rethrown, so
 * success has to be read from the connection's own state.
 */
package com.elleren.orframework.core.tool.third;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XMPPUtils {
    
    public enum OnlineState{
        ONLINE,
        OFFLINE
    }
    
    /** 服务器地址，可由运行时设置 */
    public static String HOST = "192.168.1.21";
    private static final int PORT = 5222;

    private static XMPPUtils mXMPPUtils;
    
    private static XMPPConnection mXMPPConnection;
    
    private XMPPUtils(){
        
    }
    
    public static XMPPUtils getInstance(){
        if(mXMPPUtils == null){
            mXMPPUtils = new XMPPUtils();
        }
        
        return mXMPPUtils;
    }
    
    public XMPPConnection getConnection(){
        return mXMPPConnection;
    }
    
    public void openConnection(){
        // A connection that is open but not authenticated is also discarded, so calling this after
        // a failed login builds a fresh connection instead of reusing the old one.
        if(mXMPPConnection == null || !mXMPPConnection.isAuthenticated()){
            closeConnection();
        	XMPPConnection.DEBUG_ENABLED = false ;
            //第一个步骤：创建配置对象   
            ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(HOST, PORT);
            // Automatic reconnection is off, so after a dropped link the caller must call
            // openConnection again.
            connectionConfiguration.setReconnectionAllowed(false);
            connectionConfiguration.setSendPresence(true);
            
            // 使用SASL认证，服务器支持TLS时加密连接
            connectionConfiguration.setSASLAuthenticationEnabled(true);
            connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            mXMPPConnection = new XMPPConnection(connectionConfiguration);
            try {
                // If connect fails, the exception is only printed and the unconnected object stays
                // in mXMPPConnection; register and login then skip their work because isConnected
                // is false.
                mXMPPConnection.connect();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void register(String username, String password){
        if(mXMPPConnection != null && mXMPPConnection.isConnected()){
            AccountManager accountManager = mXMPPConnection.getAccountManager();
            try {
                accountManager.createAccount(username, password);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void login(String username, String password){
        // Skipped when already authenticated, so a second login with other credentials has no
        // effect until the connection is closed and reopened.
        if(mXMPPConnection != null && mXMPPConnection.isConnected() && !mXMPPConnection.isAuthenticated()){
            try {
                mXMPPConnection.login(username, password);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void sendOnlineState(OnlineState onlineState){
        if(mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated()){
            // Both states send an available presence; OFFLINE does not send an unavailable
            // presence, it only switches the mode to xa and changes the status text.
            Presence presence = new Presence(Presence.Type.available);
            
            //设置在线状态
            if(onlineState == OnlineState.ONLINE){
                presence.setMode(Presence.Mode.chat);
                presence.setStatus("在线");
            }else if(onlineState == OnlineState.OFFLINE){
                presence.setMode(Presence.Mode.xa);
                presence.setStatus("离开");
            }
            
            presence.setPriority(1);
            mXMPPConnection.sendPacket(presence);
        }
    }
    
    public void closeConnection() {
        if(mXMPPConnection != null && mXMPPConnection.isConnected()){
            mXMPPConnection.disconnect();
        }
        
        // Cleared even when the connection was not connected, so the next openConnection always
        // builds a new connection.
        mXMPPConnection = null;
    }
}
