/* Recognises a portal page, fills its empty fields and tells the app. */
(function () {
  try {
    var checkId = android.getCheckID();
    var showPasswords = android.ShowPasswords();
    var inputs = document.getElementsByTagName('input');
    var pressable = document.getElementsByTagName('button').length > 0;
    var links = document.getElementsByTagName('a');
    var acceptLink = false;
    var i, input, type, value;
    for (i = 0; i < inputs.length; i++) {
      input = inputs[i];
      type = input.type;
      if (type === 'submit' || type === 'button' || type === 'image') {
        pressable = true;
      }
      if (type === 'text' || type === 'email' || type === 'tel' || type === 'password') {
        if (!input.value) {
          value = android.getFieldValue(checkId, input.name || input.id, type);
          if (value) {
            input.value = value;
          }
        }
        if (type === 'password' && showPasswords) {
          input.type = 'text';
        }
      }
    }
    for (i = 0; i < links.length; i++) {
      if (/accept|agree|connect|log ?in|continue/i.test(links[i].textContent)) {
        acceptLink = true;
      }
    }
    android.setPortal(document.forms.length > 0 || (inputs.length > 0 && pressable) || acceptLink);
  } catch (e) {
    android.logError('preparepage: ' + e);
  }
})();
