/*
 * Action that asks the injected History view to show itself. The label is read from the message
 * bundle under the history key during init.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.gui.History;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.sender.MessagePoint;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.ShowHistoryAction")
public class ShowHistoryAction extends AbstractAction {

    @In
    private MessagePoint msgPoint;

    @Locales
    ResourceBundle messages;


    /**
     * Injected by type, so ObjectStore creates or reuses the History instance cached under its
     * Name.
     */
    @In
    History history;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("history"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        history.showHistory();
    }
}
