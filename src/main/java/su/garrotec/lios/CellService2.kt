/*
 * Another service class declaration that takes everything from lios.CellService.
 */
package su.garrotec.lios

import lios.CellService

class CellService2 : CellService()
