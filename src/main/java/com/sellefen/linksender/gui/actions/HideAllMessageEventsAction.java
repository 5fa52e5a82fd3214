/*
 * Action that hides every popup label of the injected popup panel. Its label is read from the
 * message bundle in init, so the bundle must be set in ObjectStore before this action is created.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.gui.PopupPanel;
import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.ShowAllMessageEventsAction")
public class HideAllMessageEventsAction extends AbstractAction {

    @Locales
    private ResourceBundle messages;

    @In
    private PopupPanel popupPanel;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("hide_all_messages"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        popupPanel.hidePopupLabels();
    }
}
