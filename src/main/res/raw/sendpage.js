/* Hands the page's HTML to the app for a problem report. */
(function () {
  android.sendErrorReport(document.documentElement.outerHTML);
})();
