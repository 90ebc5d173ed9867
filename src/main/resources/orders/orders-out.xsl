<?xml version="1.0"?>
<!-- The walked output values of ORDERS into <response customer="" status=""><item/>...<extra/></response> -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/*">
    <response customer="{data[@name='ORDERS.customer']/@value}" status="{data[@name='ORDERS.Header.apiTrnStat']/@value}">
      <xsl:for-each select="list/listitem">
        <item sku="{data[@name='ORDERS.items.sku']/@value}" qty="{data[@name='ORDERS.items.qty']/@value}"/>
      </xsl:for-each>
      <xsl:copy-of select="extra"/>
    </response>
  </xsl:template>
</xsl:stylesheet>
