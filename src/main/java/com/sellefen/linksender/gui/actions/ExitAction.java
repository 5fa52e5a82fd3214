/*
 * Menu action that shuts the application down: its label is read from the injected message bundle
 * in init, and when triggered it stops both message points' servers before ending the JVM.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.MessagePoint;
import com.sellefen.linksender.sender.PrivateMessagePoint;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.ExitAction")
public class ExitAction extends AbstractAction {

    @In
    private MessagePoint msgPoint;

    @In
    private PrivateMessagePoint privPoint;

    @Locales
    ResourceBundle messages;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("exit"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        msgPoint.stopServer();
        privPoint.stopServer();
        // The servers are stopped first because System.exit does not return; status 0 signals a
        // normal end.
        System.exit(0);
    }
}
