/*
 * Action that opens the settings editor. Its label is set from the message bundle when ObjectStore
 * runs init, which happens only after the bundle and the editor have been injected.
 */
package com.sellefen.linksender.gui.actions;

import com.sellefen.linksender.ioc.In;
import com.sellefen.linksender.ioc.Init;
import com.sellefen.linksender.ioc.Locales;
import com.sellefen.linksender.ioc.Name;
import com.sellefen.linksender.settings.SettingsEditor;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Name("actions.ShowConfigurationAction")
public class ShowConfigurationAction extends AbstractAction {

    @Locales
    ResourceBundle messages;

    @In
    SettingsEditor settingsEditor;

    @Init
    public void init() {
        putValue(Action.NAME, messages.getString("conf_open"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The editor is injected by type, so this is the instance cached under the editor's Name.
        settingsEditor.showSettings();
    }
}
