/* Saves the filled fields, ticks the terms and submits the page. */
(function () {
  var label = function (el) {
    return el.getAttribute('id') || el.getAttribute('name') || el.getAttribute('class') || el.tagName.toLowerCase();
  };
  var report = function (strategy, el) {
    android.logStrategy(strategy, el ? label(el) : '');
  };
  var find = function (list, test) {
    for (var i = 0; i < list.length; i++) {
      if (test(list[i])) {
        return list[i];
      }
    }
    return null;
  };
  try {
    var checkId = android.getCheckID();
    var inputs = document.getElementsByTagName('input');
    var controls = document.querySelectorAll('input, button');
    var links = document.getElementsByTagName('a');
    var form = document.forms[0];
    var i, input, type, key, el;
    for (i = 0; i < inputs.length; i++) {
      input = inputs[i];
      type = input.type;
      key = input.name || input.id;
      if ((type === 'text' || type === 'email' || type === 'tel' || type === 'password') && key && input.value) {
        android.setFieldValue(checkId, key, input.value);
      }
      if (type === 'checkbox' && !input.checked) {
        input.click();
      }
    }

    if ((el = find(controls, function (c) { return c.type === 'submit' && c.form; }))) {
      report('CLICK_SUBMIT_BUTTON', el);
      el.click();
    } else if ((el = find(controls, function (c) { return c.type === 'submit' && !c.form; }))) {
      report('CLICK_SUBMIT_BUTTON_NO_FORM', el);
      el.click();
    } else if ((el = find(inputs, function (c) { return c.type === 'image'; }))) {
      report('CLICK_IMAGE_BUTTON', el);
      el.click();
    } else if ((el = find(controls, function (c) { return c.type === 'button' && c.form; }))) {
      report('CLICK_BUTTON', el);
      el.click();
    } else if (form && typeof form.submit !== 'function') {
      report('SUBMIT_PROTOTYPE', form);
      HTMLFormElement.prototype.submit.call(form);
    } else if (form) {
      report('SUBMIT_FORM', form);
      form.submit();
    } else if ((el = find(controls, function (c) { return c.type === 'button'; }))) {
      report('CLICK_BUTTON_NO_FORM', el);
      el.click();
    } else if ((el = find(links, function (a) { return /accept|agree|connect|log ?in|continue/i.test(a.textContent); }))) {
      report('CLICK_LINK', el);
      el.click();
    } else if ((el = find(links, function (a) { return /login|accept|connect|auth/i.test(a.href); }))) {
      report('CLICK_POOR_LINK', el);
      el.click();
    } else if ((el = find(links, function (a) { return /^https?:/i.test(a.href); }))) {
      report('CLICK_TERRIBLE_LINK', el);
      el.click();
    } else {
      report('FAILED', null);
    }
  } catch (e) {
    android.logError('acceptandsubmit: ' + e);
  }
})();
