/*
 * Action that shows, in a message dialog, the users the injected PingListener reports as active.
 * The text comes from getFormattedListOfUsers, which SendMessageAction also uses as the header of
 * its prompt.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.Configuration;
import com.sellefen.linksender.gui.PingListener;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

@Name("actions.ShowActiveUsers")
public class ShowActiveUsersAction extends AbstractAction {

    @Locales
    private ResourceBundle messages;

    @In
    private MessagePoint msgPoint;

    @In
    private Configuration config;

    @In
    private PingListener pingListener;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("active_users"));
    }

    /**
     * Builds a header line, then one dash-prefixed line per user, or the no_active_users text when
     * the list is empty. For users a and b the result is the header followed by "\n- a\n- b".
     */
    public String getFormattedListOfUsers() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(messages.getString("active_users") + ":");
        // The list is fetched from the listener on each call, so each dialog reflects the
        // listener's state at that moment.
        List<String> list = pingListener.getActiveUsers();
        if(list.size()==0) {
            buffer.append("\n");
            buffer.append(messages.getString("no_active_users"));
        }
        else
            for(String user: list) {
                buffer.append("\n- ");
                buffer.append(user);
            }
        return buffer.toString();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(null, getFormattedListOfUsers());
    }
}
